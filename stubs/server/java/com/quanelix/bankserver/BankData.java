/*
 * Holds the bank's books as a Gson tree read once from a UTF-8 JSON file, along with lookups,
 * currency helpers and the writes that change that tree in place. Customers are matched by user
 * name, ignoring case and outer spaces, and accounts by number once dashes, stars and spaces are
 * dropped. Amounts cross through the perUsd rates and are rounded half-up to no decimals for LBP
 * and to two for other currencies. transfer checks its inputs in order and returns the first error
 * it finds; only when book is set does it take an FT id and post a debit line and a credit line
 * through post, which moves the balance and appends a statement entry.
 */
package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The bank's books: the data file read into a JSON tree, changed in place by the writes. Every
 * method that reads or changes the books runs under the object's lock.
 */
final class BankData {

    final JsonObject root;
    private final AtomicInteger sequence = new AtomicInteger(1);

    static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    static final DateTimeFormatter T24 = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);

    private BankData(JsonObject root) {
        this.root = root;
    }

    static BankData load(String file) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return new BankData(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file + ": " + e, e);
        }
    }

    // ===== lookups =====

    JsonObject bank() {
        return root.getAsJsonObject("bank");
    }

    synchronized List<JsonObject> customers() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("customers"))
            list.add(e.getAsJsonObject());
        return list;
    }

    synchronized JsonObject customer(String user) {
        if (user == null)
            return null;
        for (JsonObject c : customers())
            if (str(c, "user").equalsIgnoreCase(user.trim()))
                return c;
        return null;
    }

    static List<JsonObject> list(JsonObject o, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = o.getAsJsonArray(name);
        if (array != null)
            for (JsonElement e : array)
                list.add(e.getAsJsonObject());
        return list;
    }

    static JsonArray array(JsonObject o, String name) {
        JsonArray array = o.getAsJsonArray(name);
        if (array == null) {
            array = new JsonArray();
            o.add(name, array);
        }
        return array;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull())
            return 0;
        try {
            return e.getAsDouble();
        } catch (Exception ex) {
            return parseAmount(e.getAsString());
        }
    }

    static double parseAmount(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** Accounts of one type ("CURRENT", "TERM DEPOSIT"; null = all). */
    synchronized List<JsonObject> accounts(JsonObject customer, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : list(customer, "accounts"))
            if (type == null || str(a, "type").equals(type))
                list.add(a);
        return list;
    }

    /** An account by number (dashes and stars ignored), in any customer's books. */
    synchronized JsonObject account(String number) {
        String n = clean(number);
        if (n.isEmpty())
            return null;
        for (JsonObject c : customers())
            for (JsonObject a : list(c, "accounts"))
                if (clean(str(a, "number")).equals(n))
                    return a;
        return null;
    }

    synchronized JsonObject owner(JsonObject account) {
        for (JsonObject c : customers())
            for (JsonObject a : list(c, "accounts"))
                if (a == account)
                    return c;
        return null;
    }

    static String clean(String number) {
        return number == null ? "" : number.replace("-", "").replace("*", "").replace(" ", "").trim();
    }

    // ===== money =====

    double perUsd(String currency) {
        JsonObject rates = bank().getAsJsonObject("perUsd");
        return rates.has(currency) ? rates.get(currency).getAsDouble() : Double.NaN;
    }

    /** Converts through the USD cross rate of the data file. */
    double convert(double amount, String from, String to) {
        if (from.equals(to))
            return amount;
        return round(amount / perUsd(from) * perUsd(to), decimals(to));
    }

    static int decimals(String currency) {
        return "LBP".equals(currency) ? 0 : 2;
    }

    static double round(double value, int decimals) {
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** "12,500.00" as the core-banking system prints amounts. */
    static String money(double amount) {
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(amount);
    }

    static String plain(double amount) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(amount);
    }

    // ===== dates and ids =====

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate date(String iso) {
        try {
            return LocalDate.parse(iso, ISO);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a date is known and lies between from and to, both days included (a missing bound leaves that side open). */
    static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** A date as the app sends it: yyyyMMdd, dd-MM-yyyy, yyyy-MM-dd, a date and time (yyyy-MM-dd'T'HH:mm:ss) or a month (yyyy-MM: its first day). */
    static LocalDate parseAny(String text) {
        if (text == null || text.trim().isEmpty())
            return null;
        String t = text.trim();
        String[] patterns = {"yyyyMMdd", "dd-MM-yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "dd MMM yyyy", "MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String p : patterns) {
            try {
                return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.US));
            } catch (Exception e) {
                // next pattern
            }
        }
        try {
            return java.time.YearMonth.parse(t, DateTimeFormatter.ofPattern("yyyy-MM", Locale.US)).atDay(1);
        } catch (Exception e) {
            return null;
        }
    }

    static String shown(String iso) {
        LocalDate d = date(iso);
        return d == null ? iso : d.format(SHOWN).toUpperCase(Locale.US);
    }

    /** A new record id in the core-banking style: prefix, yy, day of year, sequence. */
    String newId(String prefix) {
        LocalDate d = today();
        return String.format(Locale.US, "%s%02d%03d%05d", prefix, d.getYear() % 100, d.getDayOfYear(), sequence.getAndIncrement());
    }

    // ===== writes =====

    /** The result of a funds transfer: error text, or the amounts booked. */
    static final class Booking {
        String error = "";
        String ref = "";
        String debitCurrency, creditCurrency;
        double debitAmount, creditAmount, rate;
        String valueDate;
    }

    /**
     * Moves money between two accounts: the amount is in the given currency (one of the two
     * accounts' currencies); the other side is converted at the cross rate.
     */
    synchronized Booking transfer(String from, String to, double amount, String currency, String narrative, boolean book) {
        Booking b = new Booking();
        JsonObject debit = account(from);
        JsonObject credit = account(to);
        if (debit == null) {
            b.error = "DEBIT.ACCT.NO: MISSING ACCOUNT - RECORD";
            return b;
        }
        if (credit == null) {
            b.error = "CREDIT.ACCT.NO: MISSING ACCOUNT - RECORD";
            return b;
        }
        if (debit == credit) {
            b.error = "CREDIT AND DEBIT ACCOUNTS ARE THE SAME";
            return b;
        }
        if (Double.isNaN(amount) || amount <= 0) {
            b.error = "INPUT MISSING OR ZERO AMOUNT";
            return b;
        }
        b.debitCurrency = str(debit, "currency");
        b.creditCurrency = str(credit, "currency");
        if (currency == null || currency.isEmpty())
            currency = b.debitCurrency;
        if (Double.isNaN(perUsd(currency))) {
            b.error = "CURRENCY: INVALID CURRENCY";
            return b;
        }
        if ("LBP".equals(currency) && amount != Math.floor(amount)) {
            b.error = "No decimals allowed";
            return b;
        }
        b.debitAmount = convert(amount, currency, b.debitCurrency);
        b.creditAmount = convert(amount, currency, b.creditCurrency);
        b.rate = b.debitCurrency.equals(b.creditCurrency) ? 1
                : round(perUsd(b.creditCurrency) / perUsd(b.debitCurrency), 6);
        b.valueDate = today().format(T24);
        if (!str(debit, "type").equals("CURRENT")) {
            b.error = "DEBIT.ACCT.NO: ACCOUNT NOT ALLOWED FOR TRANSFERS";
            return b;
        }
        if (num(debit, "balance") < b.debitAmount) {
            b.error = "Insufficient balance in account " + str(debit, "number");
            return b;
        }
        if (!book)
            return b;
        b.ref = newId("FT");
        post(debit, -b.debitAmount, narrative.isEmpty() ? "Transfer to " + str(credit, "number") : narrative, b.ref);
        post(credit, b.creditAmount, narrative.isEmpty() ? "Transfer from " + str(debit, "number") : narrative, b.ref);
        return b;
    }

    /** Books one entry on an account: balance and statement line. */
    synchronized void post(JsonObject account, double amount, String description, String ref) {
        double balance = round(num(account, "balance") + amount, decimals(str(account, "currency")));
        account.addProperty("balance", balance);
        JsonObject line = new JsonObject();
        line.addProperty("date", today().format(ISO));
        line.addProperty("description", description);
        line.addProperty("amount", amount);
        line.addProperty("ref", ref);
        array(account, "transactions").add(line);
    }

    /** Running balance after each statement line, oldest first (the current balance at the end). */
    synchronized List<double[]> runningBalances(JsonObject account) {
        List<JsonObject> lines = list(account, "transactions");
        double balance = num(account, "balance");
        for (JsonObject l : lines)
            balance -= num(l, "amount");
        List<double[]> result = new ArrayList<>();
        for (JsonObject l : lines) {
            balance += num(l, "amount");
            result.add(new double[]{balance});
        }
        return result;
    }
}
