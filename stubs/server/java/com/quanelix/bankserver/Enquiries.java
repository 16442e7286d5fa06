package com.quanelix.bankserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.quanelix.bankserver.BankData.T24;
import static com.quanelix.bankserver.BankData.list;
import static com.quanelix.bankserver.BankData.money;
import static com.quanelix.bankserver.BankData.num;
import static com.quanelix.bankserver.BankData.shown;
import static com.quanelix.bankserver.BankData.str;

/**
 * The core-banking enquiries (OFS.ENQUIRY), each computed from the customer's books and laid out
 * in the columns that the app's tasks read.
 */
final class Enquiries {

    private final BankData data;
    private final CoreBanking.Session session;
    private final JsonObject customer;

    Enquiries(BankData data, CoreBanking.Session session, JsonObject customer) {
        this.data = data;
        this.session = session;
        this.customer = customer;
    }

    String handle(BankServer.Request request) {
        String name = request.param("enqname");
        String action = request.param("enqaction");
        if (name.isEmpty())
            name = request.param("routineName");
        // page 2, 3, ... of a list that fits on page 1 is empty
        if (action.matches("[0-9]+") && Integer.parseInt(action) > 1)
            return Xml.enquiry(name, new String[]{"-"}, new ArrayList<>());
        synchronized (data) {
            if ("DRILL".equals(action))
                return drill(name, request);
            switch (name) {
                case "BLF.AI.WELCOME.MYBLF":
                    return welcome();
                case "BLF.AI.ACCTBAL.MYBLF":
                    return accounts();
                case "BLF.AI.TERM.DEP.MYBLF":
                case "BLF.AI.NOFILE.DAT.MYBLF":
                    return termDeposits();
                case "BLF.AI.RETLOANS.MYBLF":
                case "BLF.AI.RETAIL.LOANS":
                case "BLF.AI.CORPORATE.LOANS":
                    return loans();
                case "BLF.AI.INCC.MYBLF":
                    return summary();
                case "BLF.ARC.CUS.STMTBOOK.MYBLF":
                case "BLF.ARC.CUS.STMTBOOK.MYBLF.ASC":
                    return statement(request, name.endsWith(".ASC"));
                case "CURRENCY":
                    return currencies();
                case "BLF.AI.NOFILE.BEN":
                case "BLF.AI.BEN.SELECT":
                    return beneficiaries("LOCAL");
                case "BLF.AI.NOFILE.NON.BEN":
                    return beneficiaries("FOREIGN");
                case "BLF.AI.MESSAGE.IN":
                    return messages("inbox");
                case "BLF.AI.MESSAGE.SENT":
                    return messages("sent");
                case "BLF.E.FOLLOW.YOUR.REQUEST":
                    return requests();
                case "BLF.E.GET.CARDS":
                case "BLF.AI.CARD.CLIENT.INFO":
                case "BLF.AI.CREDIT.CARDS":
                    return cards();
                case "BLF.AI.ACC.NAME":
                case "BLF.E.MOF.LIST.ACCOUNT":
                case "BLF.AI.ACC.RECHARGE":
                case "BLF.CHB.REQ":
                case "BLF.AI.DONATION.ACCTS":
                    return accountChoices();
                case "BLF.E.AI.151":
                    return rates();
                case "BLF.AI.MSG.SUBJ":
                    return subjects();
                default:
                    return Xml.enquiry(name, new String[]{"Result"}, new ArrayList<>());
            }
        }
    }

    /** OFS.OS.CONTEXT POPULATE: the from/to account lists of a transfer screen. */
    String context(BankServer.Request request) {
        synchronized (data) {
            String args = request.param("routineArgs");
            List<String[]> rows = new ArrayList<>();
            for (JsonObject a : data.accounts(customer, "CURRENT"))
                rows.add(new String[]{str(a, "number"), str(customer, "name"), str(a, "currency"), str(a, "name").replace(' ', '-'),
                        money(num(a, "balance"))});
            if (args.contains("TOACCTS") || args.contains("FROMACCTS") || args.contains("ACCTS"))
                return Xml.enquiry(args, new String[]{"Account", "Name", "Currency", "Type", "Balance"}, rows);
            return Xml.enquiry(args, new String[]{"Result"}, new ArrayList<>());
        }
    }

    private String welcome() {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Welcome " + str(customer, "name") + ".Last login on " + str(customer, "lastLogin")});
        rows.add(new String[]{str(customer, "customerId")});
        rows.add(new String[]{str(customer, "package")});
        rows.add(new String[]{str(customer, "packageExpiry")});
        return Xml.enquiry("Welcome", new String[]{"Welcome"}, rows);
    }

    private String backDate(JsonObject a) {
        LocalDate opened = BankData.date(str(a, "opened"));
        return opened == null ? "" : opened.format(T24);
    }

    private String accounts() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(new String[]{str(customer, "name"), str(a, "branch"), str(a, "number"), str(a, "code"), str(a, "name"),
                    str(a, "currency"), money(num(a, "balance")), str(a, "description"), str(a, "crInt"), str(a, "drInt"),
                    "", str(a, "iban"), "", "", backDate(a)});
        return Xml.enquiry("My Accounts", new String[]{"Customer", "Branch", "Account", "Category", "Account Name", "Currency",
                "Balance", "Description", "Credit Interest", "Debit Interest", "Maturity", "IBAN", "", "", "Back Date"}, rows);
    }

    private String termDeposits() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "TERM DEPOSIT")) {
            String[] r = new String[23];
            java.util.Arrays.fill(r, "");
            r[0] = str(customer, "name");
            r[1] = str(a, "branch");
            r[2] = str(a, "number");
            r[3] = str(a, "code");
            r[4] = str(a, "description");
            r[5] = str(a, "currency");
            r[6] = money(num(a, "balance"));
            r[7] = str(a, "name");
            r[8] = str(a, "crInt");
            r[9] = shown(str(a, "maturity"));
            r[10] = str(a, "iban");
            r[11] = str(a, "drInt");
            r[12] = str(a, "renewal");
            r[20] = str(a, "renewalCode");
            r[21] = str(a, "linkedAccount");
            r[22] = backDate(a);
            rows.add(r);
        }
        String[] headers = new String[23];
        java.util.Arrays.fill(headers, "");
        headers[2] = "Deposit";
        headers[6] = "Amount";
        return Xml.enquiry("Term Deposits", headers, rows);
    }

    private String loans() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject l : list(customer, "loans"))
            rows.add(new String[]{str(l, "type"), str(l, "currency"), money(num(l, "initial")), money(num(l, "remaining")),
                    money(num(l, "monthly")), shown(str(l, "start")), shown(str(l, "maturity")), str(l, "rate"),
                    str(l, "account"), str(l, "remainingPayments"), str(l, "ref")});
        return Xml.enquiry("Loans", new String[]{"Type", "Currency", "Initial Amount", "Remaining", "Monthly Payment", "Start",
                "Maturity", "Interest", "Account", "Remaining Payments", "Reference"}, rows);
    }

    /** The dashboard cards: every account with its USD and LBP equivalents and its group. */
    private String summary() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, null)) {
            double balance = num(a, "balance");
            String ccy = str(a, "currency");
            rows.add(new String[]{str(customer, "name"), str(a, "number"), str(a, "description"), ccy, money(balance),
                    money(data.convert(balance, ccy, "USD")), money(data.convert(balance, ccy, "LBP")), str(a, "branch"),
                    str(a, "iban"), str(a, "code"), str(a, "name"), str(a, "crInt"), str(a, "type")});
        }
        for (JsonObject l : list(customer, "loans")) {
            double remaining = num(l, "remaining");
            String ccy = str(l, "currency");
            rows.add(new String[]{str(customer, "name"), str(l, "account"), str(l, "type"), ccy, money(remaining),
                    money(data.convert(remaining, ccy, "USD")), money(data.convert(remaining, ccy, "LBP")), "", "", "1020",
                    str(l, "type"), str(l, "rate"), "LOAN"});
        }
        return Xml.enquiry("Accounts Summary", new String[]{"Customer", "Account", "Description", "Currency", "Balance", "USD",
                "LBP", "Branch", "IBAN", "Product", "Name", "Rate", "Group"}, rows);
    }

    /** The account picked by a DRILL on the accounts list: routineArgs column_page_index. */
    private String drill(String name, BankServer.Request request) {
        String[] parts = request.param("routineArgs").split("_");
        JsonObject account = null;
        List<JsonObject> list = null;
        if (name.equals("BLF.AI.ACCTBAL.MYBLF"))
            list = data.accounts(customer, "CURRENT");
        else if (name.equals("BLF.AI.TERM.DEP.MYBLF") || name.equals("BLF.AI.NOFILE.DAT.MYBLF"))
            list = data.accounts(customer, "TERM DEPOSIT");
        if (list != null && parts.length >= 3) {
            try {
                int index = (Integer.parseInt(parts[1].trim()) - 1) * 20 + Integer.parseInt(parts[2].trim()) - 1;
                if (index >= 0 && index < list.size())
                    account = list.get(index);
            } catch (NumberFormatException e) {
                account = data.account(parts[2]);
            }
        }
        if (account == null && parts.length >= 3)
            account = data.account(parts[parts.length - 1]);
        if (account != null && data.owner(account) == customer) {
            session.drilled = account;
            return Xml.record(str(account, "number"), new String[][]{
                    {"tabv1", str(account, "number")}, {"tabv2", str(account, "name")}, {"tabv3", str(account, "currency")},
                    {"tabv4", money(num(account, "balance"))}, {"tabv5", str(account, "iban")}, {"tabv6", str(account, "branch")},
                    {"caption", str(account, "description")}});
        }
        return Xml.enquiry(name, new String[]{"Result"}, new ArrayList<>());
    }

    /** The statement of the drilled account between START.DATE and END.DATE (yyyyMMdd). */
    private String statement(BankServer.Request request, boolean ascending) {
        JsonObject account = session.drilled;
        if (!request.param("account").isEmpty() || account == null) {
            List<JsonObject> accounts = data.accounts(customer, "CURRENT");
            account = accounts.isEmpty() ? null : accounts.get(0);
        }
        LocalDate from = null, to = null;
        for (int i = 1; i <= 4; i++) {
            String field = request.param("fieldName:" + i + ":1:1");
            LocalDate value = BankData.parseAny(request.param("value:" + i + ":1:1"));
            if (field.equals("START.DATE") || field.equals("FIRST.DATE"))
                from = value;
            else if (field.equals("END.DATE") || field.equals("LAST.DATE"))
                to = value;
        }
        // the two dates bound the period in either order (the app sends the month's last day as START.DATE)
        if (from != null && to != null && from.isAfter(to)) {
            LocalDate swap = from;
            from = to;
            to = swap;
        }
        List<String[]> rows = new ArrayList<>();
        if (account != null) {
            List<JsonObject> lines = list(account, "transactions");
            List<double[]> balances = data.runningBalances(account);
            for (int i = 0; i < lines.size(); i++) {
                JsonObject l = lines.get(i);
                LocalDate d = BankData.date(str(l, "date"));
                if (d == null || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to)))
                    continue;
                String date = d.format(BankData.SHOWN).toUpperCase(Locale.US);
                rows.add(new String[]{date, str(l, "description"), str(l, "description"), date, money(num(l, "amount")),
                        money(balances.get(i)[0]), str(account, "currency"), str(account, "number"), "", "", str(l, "ref")});
            }
            if (!ascending)
                Collections.reverse(rows);
        }
        return Xml.enquiry("Statement", new String[]{"Date", "Description", "Narrative", "Value Date", "Amount", "Balance",
                "Currency", "Account", "", "", "Reference"}, rows);
    }

    private String currencies() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("currencies")) {
            JsonObject c = e.getAsJsonObject();
            rows.add(new String[]{str(c, "code"), str(c, "name")});
        }
        return Xml.enquiry("Currency", new String[]{"Code", "Name"}, rows);
    }

    private String beneficiaries(String type) {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject b : list(customer, "beneficiaries"))
            if (type.equals(str(b, "type")) || ("FOREIGN".equals(type) && !"LOCAL".equals(str(b, "type"))))
                rows.add(new String[]{str(b, "nickname"), str(b, "account"), str(b, "name"), str(b, "currency"), str(b, "bank"),
                        str(b, "id")});
        return Xml.enquiry("Beneficiaries", new String[]{"Nickname", "Account", "Name", "Currency", "Bank", "Id"}, rows);
    }

    private String messages(String box) {
        List<String[]> rows = new ArrayList<>();
        JsonObject messages = customer.getAsJsonObject("messages");
        List<JsonObject> list = messages == null ? new ArrayList<>() : list(messages, box);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject m = list.get(i);
            rows.add(new String[]{str(m, "id"), str(m, "subject"), shown(str(m, "date")),
                    box.equals("inbox") ? "Bank" : str(customer, "name"), m.has("read") && m.get("read").getAsBoolean() ? "READ" : "UNREAD",
                    str(m, "body")});
        }
        return Xml.enquiry(box.equals("inbox") ? "Inbox" : "Sent", new String[]{"Id", "Subject", "Date", "From", "Status", "Message"}, rows);
    }

    private String requests() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject r : list(customer, "requests"))
            rows.add(new String[]{str(r, "id"), shown(str(r, "date")), str(r, "type"), str(r, "status"), str(r, "details")});
        return Xml.enquiry("Requests", new String[]{"Reference", "Date", "Type", "Status", "Details"}, rows);
    }

    /** The customer's cards, in the columns the card screens read (number, sequence, expiry YYMM, ...). */
    private String cards() {
        List<String[]> rows = new ArrayList<>();
        int sequence = 1;
        for (JsonObject c : list(customer, "cards")) {
            String[] r = new String[18];
            java.util.Arrays.fill(r, "");
            String[] expiry = str(c, "expiry").split("/");
            r[0] = str(c, "number");
            r[1] = String.valueOf(sequence++);
            r[2] = str(c, "currency");
            r[3] = expiry.length == 2 ? expiry[1] + expiry[0] : "";
            r[5] = str(c, "holder");
            r[6] = str(c, "account");
            r[7] = str(c, "type");
            r[8] = money(num(c, "balance"));
            r[9] = money(num(c, "limit"));
            r[10] = str(c, "type").split(" ")[0];
            r[11] = str(c, "holder");
            r[12] = str(c, "status");
            r[15] = str(c, "expiry");
            r[16] = money(num(c, "limit") - num(c, "balance"));
            r[17] = money(Math.round(num(c, "balance") * 5) / 100.0);   // minimum due: 5% of the balance
            rows.add(r);
        }
        String[] headers = {"Card", "Sequence", "Currency", "Expiry", "Image", "Holder", "Account", "Type", "Balance", "Limit",
                "Brand", "Name", "Status", "", "", "Expiry Date", "Available", "Minimum Due"};
        return Xml.enquiry("Cards", headers, rows);
    }

    private String accountChoices() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(new String[]{str(a, "number"), str(a, "name"), str(a, "currency"), str(a, "description"), money(num(a, "balance"))});
        return Xml.enquiry("Accounts", new String[]{"Account", "Name", "Currency", "Description", "Balance"}, rows);
    }

    private String subjects() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("messageSubjects"))
            rows.add(new String[]{e.getAsString()});
        return Xml.enquiry("Subject", new String[]{"Subject"}, rows);
    }

    private String rates() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("currencies")) {
            String code = str(e.getAsJsonObject(), "code");
            if (!code.equals("USD"))
                rows.add(new String[]{code, BankData.plain(data.perUsd(code)), BankData.plain(data.perUsd(code))});
        }
        return Xml.enquiry("Exchange rates", new String[]{"Currency", "Buy", "Sell"}, rows);
    }
}
