package com.quanelix.bankserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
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
        // page 2, 3, ... of a list that fits on page 1 is empty (the BIC directory comes in pages); past the
        // inbox's end the core system answers its one "NO DATA TO DISPLAY" row, which ends the inbox's paging
        if (action.matches("[0-9]+") && Integer.parseInt(action) > 1 && !name.equals("BLF.AI.BIC"))
            return name.equals("BLF.AI.MESSAGE.IN") ? Xml.enquiry("Inbox", new String[]{"Id"},
                    Collections.singletonList(new String[]{"NO DATA TO DISPLAY"}), "NO DATA TO DISPLAY", new String[0][])
                    : Xml.enquiry(name, new String[]{"-"}, new ArrayList<>());
        synchronized (data) {
            String service = new Services(data, session, customer).answer(name, action, request);
            if (service != null)
                return service;
            if ("DRILL".equals(action))
                return drill(name, request);
            switch (name) {
                case "BLF.AI.WELCOME.MYBLF":
                    return welcome();
                case "BLF.AI.ACCTBAL.MYBLF":
                    return accounts();
                case "BLF.AI.TERM.DEP.MYBLF":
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
                case "BLF.AI.CU.STMT.POS":
                    return pos(request);
                case "BLF.ARC.SWIFT.STMT":
                case "BLF.ARC.SWIFT.STMT.INWARD":
                    return swift(request, name.endsWith(".INWARD"));
                case "BLF.STMT.CHEQUES":
                    return cheques(request);
                case "CURRENCY":
                    return currencies();
                case "BLF.AI.NOFILE.BEN":
                case "BLF.AI.BEN.SELECT":
                    return beneficiaries("LOCAL");
                case "BLF.AI.NOFILE.NON.BEN":
                    return beneficiaries("FOREIGN");
                case "BLF.AI.BEN.LCL.OVERVIEW.NAU":
                    return beneficiaries("PENDING");
                case "BLF.AI.MESSAGE.IN":
                    return messages("inbox");
                case "BLF.AI.MESSAGE.SENT":
                    return messages("sent");
                case "BLF.E.FOLLOW.YOUR.REQUEST":
                    return requests();
                case "BLF.AI.CARD.CLIENT.INFO":
                case "BLF.AI.CREDIT.CARDS":
                    return cards();
                case "BLF.AI.ACC.NAME":
                case "BLF.AI.DONATION.ACCTS":
                    return accountChoices();
                case "BLF.E.AI.151":
                    return rates();
                case "BLF.AI.ACCOUNT.WED":
                case "BLF.E.AI.TUITION.LIST":
                case "BLF.E.MOF.LIST.ACCOUNT":
                    return debitAccounts(name);
                case "E.BLF.AI.TUITION.SNAME":
                    return schools();
                case "BLF.E.AI.SETTLE.UNPAID":
                    return unpaidCards();
                case "BLF.AI.MSG.SUBJ":
                    return subjects();
                case "BLF.AI.BIC":
                    return bics(action, request.param("routineArgs"));
                case "BLF.E.GET.WEDDING.SIDE":
                    return weddingSides(request.param("routineArgs"));
                case "BLF.AI.SETT.TYPE":
                    return taxTypes();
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
            if (args.endsWith(".DONATION")) {
                // the accounts to donate to: each open donation event's account (account, event, currency)
                for (JsonObject a : list(data.root, "associations"))
                    for (JsonObject e : list(a, "events"))
                        if (e.has("isActive") && e.get("isActive").getAsBoolean())
                            rows.add(new String[]{str(e, "account"), str(e, "name"), str(e, "currency")});
                return Xml.enquiry(args, new String[]{"Account", "Event", "Currency"}, rows);
            }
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
                    str(a, "iban"), str(a, "code"), str(a, "name"), str(a, "nickname"), str(a, "type")});
        }
        for (JsonObject l : list(customer, "loans")) {
            double remaining = num(l, "remaining");
            String ccy = str(l, "currency");
            rows.add(new String[]{str(customer, "name"), str(l, "account"), str(l, "type"), ccy, money(remaining),
                    money(data.convert(remaining, ccy, "USD")), money(data.convert(remaining, ccy, "LBP")), "", "", "1020",
                    str(l, "type"), "", "LOAN"});
        }
        return Xml.enquiry("Accounts Summary", new String[]{"Customer", "Account", "Description", "Currency", "Balance", "USD",
                "LBP", "Branch", "IBAN", "Product", "Name", "Nickname", "Group"}, rows);
    }

    /** The account picked by a DRILL on the accounts list: routineArgs column_page_index. */
    private String drill(String name, BankServer.Request request) {
        String[] parts = request.param("routineArgs").split("_");
        if (name.equals("BLF.E.AI.SETTLE.UNPAID"))
            return cardPayment(parts);
        if (name.equals("BLF.AI.BEN.SELECT"))
            return beneficiaryTransfer(parts);
        if (name.equals("BLF.E.AI.TUITION.LIST") || name.equals("BLF.E.MOF.LIST.ACCOUNT")) {
            // a new deal from the debit account drilled: its id (the key) and the account; a tuition payment's also
            // names the payer and no commission
            boolean tuition = name.equals("BLF.E.AI.TUITION.LIST");
            List<JsonObject> accounts = data.accounts(customer, "CURRENT");
            int index = row(parts);
            if (index < 0 || index >= accounts.size())
                return Xml.enquiry(name, new String[]{"Result"}, new ArrayList<>());
            String id = data.newId("FT");
            String account = str(accounts.get(index), "number");
            session.deals.put(id, tuition ? "FUNDS.TRANSFER,BLF.AI.TUITION.PACC" : "BLF.GOV.PAYMENT,AI.MOF.TAX.SET");
            return Xml.record(id, tuition ? new String[][]{{"companyId", str(data.bank(), "companyId")}, {"tabv3", account},
                    {"tabv17", str(customer, "name")}, {"tabv19", "WAIVE"}, {"tabv25", ""}} : new String[][]{{"tabv1", account}});
        }
        if (name.equals("BLF.AI.DONATION.ACCTS")) {
            // a donation's new deal: its id where the donation screens read it (tabv3)
            String id = data.newId("FT");
            session.deals.put(id, "FUNDS.TRANSFER,BLF.AI.DONATION");
            return Xml.record(id, new String[][]{{"tabv3", id}});
        }
        if (name.equals("BLF.AI.NOFILE.BEN") || name.equals("BLF.AI.NOFILE.NON.BEN"))
            return beneficiary(beneficiaryList(name.equals("BLF.AI.NOFILE.BEN")), name.equals("BLF.AI.NOFILE.BEN"), parts);
        if (name.equals("BLF.AI.BEN.LCL.OVERVIEW.NAU"))
            return "WVERSION".equals(request.param("drillaction")) ? pendingEdit(parts) : beneficiary(list(customer, "pendingBeneficiaries"), true, parts);
        if (name.startsWith("BLF.ARC.SWIFT.STMT"))
            return swiftTransfer(name.endsWith(".INWARD"), parts);
        JsonObject account = null;
        List<JsonObject> list = null;
        if (name.equals("BLF.AI.ACCTBAL.MYBLF") || name.equals("BLF.AI.ACCOUNT.WED"))
            list = data.accounts(customer, "CURRENT");
        else if (name.equals("BLF.AI.TERM.DEP.MYBLF"))
            list = data.accounts(customer, "TERM DEPOSIT");
        else if (name.equals("BLF.AI.ACC.NAME"))
            list = data.accounts(customer, "CURRENT");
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
            // the nickname screen: the window's header allows the change, the key is the account to rename
            if (name.equals("BLF.AI.ACC.NAME"))
                return Xml.application("Change your account Name", str(account, "number"), "", "", "", null);
            return Xml.record(str(account, "number"), new String[][]{
                    {"tabv1", str(account, "number")}, {"tabv2", str(account, "name")}, {"tabv3", str(account, "currency")},
                    {"tabv4", money(num(account, "balance"))}, {"tabv5", str(account, "iban")}, {"tabv6", str(account, "branch")},
                    {"caption", str(account, "description")}, {"companyId", str(data.bank(), "companyId")}});
        }
        return Xml.enquiry(name, new String[]{"Result"}, new ArrayList<>());
    }

    /** The account of a statement enquiry: the one drilled before it. */
    private JsonObject statementAccount(BankServer.Request request) {
        JsonObject account = session.drilled;
        if (!request.param("account").isEmpty() || account == null) {
            List<JsonObject> accounts = data.accounts(customer, "CURRENT");
            account = accounts.isEmpty() ? null : accounts.get(0);
        }
        return account;
    }

    /** The period of a statement enquiry: START.DATE and END.DATE (yyyyMMdd), either missing (null). */
    private static LocalDate[] period(BankServer.Request request) {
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
        if (from != null && to != null && from.isAfter(to))
            return new LocalDate[]{to, from};
        return new LocalDate[]{from, to};
    }

    /** The statement of the drilled account between START.DATE and END.DATE (yyyyMMdd). */
    private String statement(BankServer.Request request, boolean ascending) {
        JsonObject account = statementAccount(request);
        LocalDate[] period = period(request);
        List<String[]> rows = new ArrayList<>();
        if (account != null) {
            List<JsonObject> lines = list(account, "transactions");
            List<double[]> balances = data.runningBalances(account);
            for (int i = 0; i < lines.size(); i++) {
                JsonObject l = lines.get(i);
                LocalDate d = BankData.date(str(l, "date"));
                if (!BankData.within(d, period[0], period[1]))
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

    /** The items of one of the account's lists (pos, swiftOutward, swiftInward, cheques) in the enquiry's period, newest first. */
    private static List<JsonObject> dated(JsonObject account, BankServer.Request request, String list) {
        List<JsonObject> items = new ArrayList<>();
        LocalDate[] period = period(request);
        if (account != null)
            for (JsonObject item : list(account, list))
                if (BankData.within(BankData.date(str(item, "date")), period[0], period[1]))
                    items.add(0, item);
        return items;
    }

    /**
     * The card (POS) transactions (BLF.AI.CU.STMT.POS), in the columns that the POS list (date 1, merchant 5, reference 6,
     * currency 7, amount 8) and its details screen (card 0 ... value date 11, yyyyMMdd) read.
     */
    private String pos(BankServer.Request request) {
        JsonObject account = statementAccount(request);
        List<String[]> rows = new ArrayList<>();
        for (JsonObject p : dated(account, request, "pos"))
            rows.add(new String[]{str(p, "card"), shown(str(p, "date")), str(p, "time"), str(account, "number"), money(num(p, "amount")),
                    str(p, "merchant"), str(p, "ref"), str(p, "currency"), money(num(p, "amount")), money(num(p, "commission")),
                    str(p, "place"), BankData.date(str(p, "date")).format(T24)});
        return Xml.enquiry("POS Transactions", new String[]{"Card", "Date", "Time", "Account", "Amount", "Merchant", "Reference", "Currency",
                "Debit Amount", "Commission", "Place", "Value Date"}, rows);
    }

    /**
     * The SWIFT transfers sent (BLF.ARC.SWIFT.STMT) or received (.INWARD): date, description, reference, value date, amount,
     * currency, as the SWIFT list reads them; kept for the DRILL of a row.
     */
    private String swift(BankServer.Request request, boolean inward) {
        JsonObject account = statementAccount(request);
        session.listed = dated(account, request, inward ? "swiftInward" : "swiftOutward");
        String currency = str(account, "currency");
        List<String[]> rows = new ArrayList<>();
        for (JsonObject t : session.listed)
            rows.add(new String[]{shown(str(t, "date")), inward ? "From " + str(t, "orderingCustomer") : "To " + str(t, "beneficiary"),
                    str(t, "ref"), shown(str(t, "valueDate")), money(num(t, "amount")), currency});
        return Xml.enquiry(inward ? "SWIFT Inward" : "SWIFT Outward", new String[]{"Date", "Description", "Reference", "Value Date",
                "Amount", "Currency"}, rows);
    }

    /**
     * The SWIFT transfer drilled (1_page_row of the last SWIFT list): one sent shows label and value a row; one received
     * shows each row's first cell, the ordering bank's row as "Ordering bank : bank".
     */
    private String swiftTransfer(boolean inward, String[] parts) {
        int index = row(parts);
        if (index < 0 || index >= session.listed.size())
            return Xml.enquiry("SWIFT", new String[]{"Result"}, new ArrayList<>());
        JsonObject t = session.listed.get(index);
        String amount = str(session.drilled, "currency") + " " + money(Math.abs(num(t, "amount")));
        List<String[]> rows = new ArrayList<>();
        if (inward) {
            rows.add(new String[]{"Reference: " + str(t, "ref"), ""});
            rows.add(new String[]{"Value date: " + shown(str(t, "valueDate")), ""});
            rows.add(new String[]{"Ordering customer: " + str(t, "orderingCustomer"), ""});
            rows.add(new String[]{"Ordering bank", str(t, "orderingBank") + " (" + str(t, "bic") + ")"});
            rows.add(new String[]{"Amount: " + amount, ""});
            rows.add(new String[]{"Details: " + str(t, "details"), ""});
        } else {
            String[][] fields = {{"Reference", str(t, "ref")}, {"Value date", shown(str(t, "valueDate"))},
                    {"Beneficiary", str(t, "beneficiary")}, {"Beneficiary account", str(t, "beneficiaryAccount")},
                    {"Beneficiary bank", str(t, "bank")}, {"BIC", str(t, "bic")}, {"Country", str(t, "country")},
                    {"Amount", amount}, {"Charges", str(t, "charges")}, {"Commission", money(num(t, "commission"))},
                    {"Details", str(t, "details")}};
            rows.addAll(Arrays.asList(fields));
        }
        return Xml.enquiry(inward ? "SWIFT Inward" : "SWIFT Outward", new String[]{inward ? "Inward transfer" : "Outward transfer", ""}, rows);
    }

    /** The cheques paid and deposited (BLF.STMT.CHEQUES): date, description, cheque number, value date, amount. */
    private String cheques(BankServer.Request request) {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject c : dated(statementAccount(request), request, "cheques"))
            rows.add(new String[]{shown(str(c, "date")), str(c, "description"), str(c, "number"), shown(str(c, "valueDate")),
                    money(num(c, "amount"))});
        return Xml.enquiry("Cheques", new String[]{"Date", "Description", "Cheque", "Value Date", "Amount"}, rows);
    }

    private String currencies() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("currencies")) {
            JsonObject c = e.getAsJsonObject();
            rows.add(new String[]{str(c, "code"), str(c, "name")});
        }
        return Xml.enquiry("Currency", new String[]{"Code", "Name"}, rows);
    }

    /**
     * The beneficiaries of one kind, as their lists and the transfer picker read a row: the nickname, the name,
     * the account (column 2) and the currency (column 3); "PENDING" lists those not yet authorised, kept apart.
     */
    private String beneficiaries(String type) {
        List<String[]> rows = new ArrayList<>();
        boolean pending = type.equals("PENDING");
        for (JsonObject b : list(customer, pending ? "pendingBeneficiaries" : "beneficiaries"))
            if (pending || type.equals(str(b, "type")) || ("FOREIGN".equals(type) && !"LOCAL".equals(str(b, "type"))))
                rows.add(new String[]{str(b, "nickname"), str(b, "name"), str(b, "account"), str(b, "currency"), str(b, "bank"),
                        str(b, "id")});
        return Xml.enquiry("Beneficiaries", new String[]{"Nickname", "Name", "Account", "Currency", "Bank", "Id"}, rows);
    }

    private String messages(String box) {
        List<String[]> rows = new ArrayList<>();
        JsonObject messages = customer.getAsJsonObject("messages");
        List<JsonObject> list = messages == null ? new ArrayList<>() : list(messages, box);
        boolean sent = box.equals("sent");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject m = list.get(i);
            // the sent box's adapter (MessageListAdapter) reads reference, time, description, status
            if (sent)
                rows.add(new String[]{str(m, "subject"), str(m, "time"), str(m, "body"), "SENT", str(m, "id"), shown(str(m, "date"))});
            else
                rows.add(new String[]{str(m, "id"), str(m, "subject"), shown(str(m, "date")), "Bank",
                        m.has("read") && m.get("read").getAsBoolean() ? "READ" : "UNREAD", str(m, "body")});
        }
        return Xml.enquiry(sent ? "Sent" : "Inbox", sent ? new String[]{"Subject", "Time", "Message", "Status", "Id", "Date"}
                : new String[]{"Id", "Subject", "Date", "From", "Status", "Message"}, rows);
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
        for (JsonObject c : list(customer, "cards"))
            rows.add(cardRow(c, sequence++));
        return Xml.enquiry("Cards", CARD_HEADERS, rows);
    }

    static final String[] CARD_HEADERS = {"Card", "Sequence", "Currency", "Expiry", "Image", "Holder", "Account", "Type", "Balance", "Limit",
            "Brand", "Name", "Status", "", "", "Expiry Date", "Used %", "Minimum Due"};

    /** One card in the columns of the card enquiries (also the row of a BLF.E.GET.CARDS DRILL). */
    static String[] cardRow(JsonObject c, int sequence) {
        String[] r = new String[18];
        java.util.Arrays.fill(r, "");
        String[] expiry = str(c, "expiry").split("/");
        r[0] = str(c, "number");
        // the card screens read column 1 as the card's state: 335 suspended, 180 closed
        r[1] = "SUSPENDED".equals(str(c, "status")) ? "335" : "CLOSED".equals(str(c, "status")) ? "180" : String.valueOf(sequence);
        r[2] = str(c, "currency");
        r[3] = expiry.length == 2 ? expiry[1] + expiry[0] : "";
        r[5] = str(c, "holder");
        r[6] = str(c, "account");
        r[7] = str(c, "type");
        r[8] = BankData.plain(num(c, "balance"));   // the amounts as plain numbers: the card pages parse them
        r[9] = BankData.plain(num(c, "limit"));
        r[10] = str(c, "type").split(" ")[0];
        r[11] = str(c, "holder");
        r[12] = str(c, "status");
        r[15] = str(c, "expiry");
        r[16] = BankData.plain(num(c, "balance") / num(c, "limit") * 100);   // the used share of the limit, in %
        r[17] = BankData.plain(Math.round(num(c, "balance") * 5) / 100.0);   // minimum due: 5% of the balance
        return r;
    }

    private String accountChoices() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(new String[]{str(a, "number"), str(a, "name"), str(a, "currency"),
                    a.has("nickname") ? str(a, "nickname") : str(a, "description"), money(num(a, "balance"))});
        return Xml.enquiry("Accounts", new String[]{"Account", "Name", "Currency", "Description", "Balance"}, rows);
    }

    /**
     * The debit accounts of the wedding-gift screen (alias, currency, number: "Current (0011… USD)"; its currencies
     * are those held, matched on the currency column) and of the
     * tuition and settle-taxes screens (number, currency, name: "0011… (Current USD)").
     */
    private String debitAccounts(String name) {
        boolean wedding = name.equals("BLF.AI.ACCOUNT.WED");
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(wedding ? new String[]{str(customer, "name"), str(a, "branch"), str(a, "name"), str(a, "currency"), str(a, "number")}
                    : new String[]{str(customer, "name"), str(a, "branch"), str(a, "number"), str(a, "currency"), str(a, "name")});
        return Xml.enquiry("Accounts", wedding ? new String[]{"Customer", "Branch", "Name", "Currency", "Account"}
                : new String[]{"Customer", "Branch", "Account", "Currency", "Name"}, rows);
    }

    /** The Ministry of Finance's tax types of the settle-taxes screen: code (sent), name (shown). */
    private String taxTypes() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject t : list(data.root, "taxTypes"))
            rows.add(new String[]{str(t, "code"), str(t, "name")});
        return Xml.enquiry("Tax types", new String[]{"Code", "Name"}, rows);
    }

    /**
     * The BIC directory (BIC, bank, city, branch) of the foreign beneficiary's BIC picker: RUN and
     * then the page number give it five rows a page, with the company that the picker's search is
     * sent under; DROPDOWN ("ENQUIRY_@ID LK HRB...") gives every BIC that begins with the letters.
     */
    private String bics(String action, String args) {
        String letters = args.startsWith("ENQUIRY_@ID LK ") ? args.substring(15).replace("...", "") : "";
        List<String[]> rows = new ArrayList<>();
        for (JsonObject b : list(data.root, "bicDirectory"))
            if (str(b, "bic").startsWith(letters))
                rows.add(new String[]{str(b, "bic"), str(b, "name"), str(b, "city"), str(b, "branch")});
        String[] headers = {"BIC", "Bank", "City", "Branch"};
        if ("DROPDOWN".equals(action))
            return Xml.enquiry("BIC", headers, rows);
        int from = 5 * ((action.matches("[0-9]+") ? Math.max(1, Integer.parseInt(action)) : 1) - 1);
        List<String[]> page = rows.subList(Math.min(from, rows.size()), Math.min(from + 5, rows.size()));
        String paging = page.isEmpty() ? "NO DATA TO DISPLAY" : (from + 1) + " - " + (from + page.size()) + " of " + rows.size();
        return Xml.enquiry("BIC", headers, page, paging,
                new String[][]{{"company", str(data.bank(), "company")}, {"companyId", str(data.bank(), "companyId")}});
    }

    /** The sides of the wedding of the couple named in routineArgs ("ENQUIRY_CUSTOMER.NO EQ n"): code, name. */
    private String weddingSides(String args) {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject c : list(data.root, "customers"))
            if (str(c, "customerId").equals(args.substring(args.lastIndexOf(' ') + 1)))
                for (JsonObject s : list(c, "weddingSides"))
                    rows.add(new String[]{str(s, "code"), str(s, "name")});
        return Xml.enquiry("Wedding sides", new String[]{"Code", "Name"}, rows);
    }

    /** The schools whose fees can be paid (the universities of the bank's data): code, name. */
    private String schools() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("universities"))
            rows.add(new String[]{str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name")});
        return Xml.enquiry("Schools", new String[]{"Code", "Name"}, rows);
    }

    /** The customer's credit cards with their unpaid balance: card, holder, unpaid, currency, account, type. */
    private String unpaidCards() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject c : list(customer, "cards"))
            rows.add(new String[]{str(c, "number"), str(c, "holder"), money(num(c, "balance")), str(c, "currency"), str(c, "account"),
                    str(c, "type"), money(num(c, "limit"))});
        return Xml.enquiry("Credit Cards", new String[]{"Card", "Holder", "Unpaid", "Currency", "Account", "Type", "Limit"}, rows);
    }

    /**
     * The payment record of the card drilled (…_index of the unpaid list): a new deal id, then the fields
     * that the payment sends back (card, its account, holder, balances, debit account, value date).
     */
    private String cardPayment(String[] parts) {
        List<JsonObject> cards = list(customer, "cards");
        int index = parts.length >= 3 && parts[2].trim().matches("[0-9]+") ? Integer.parseInt(parts[2].trim()) - 1 : -1;
        if (index < 0 || index >= cards.size())
            return Xml.enquiry("Credit Cards", new String[]{"Result"}, new ArrayList<>());
        JsonObject c = cards.get(index);
        String id = data.newId("FT");
        session.deals.put(id, "FUNDS.TRANSFER,AI.MINDUE.FT");
        String ccy = str(c, "currency");
        return Xml.record(id, new String[][]{{"tabv1", str(c, "number")}, {"tabv3", str(c, "account")}, {"tabv4", str(c, "number")},
                {"tabv5", str(c, "number")}, {"tabv6", str(c, "holder")}, {"tabv7", ccy}, {"tabv7.1", money(num(c, "limit") - num(c, "balance"))},
                {"tabv8", ccy}, {"tabv8.1", money(num(c, "balance"))}, {"tabv9", ccy}, {"tabv10", str(c, "account")},
                {"tabv11", str(c, "number")}, {"tabv12", BankData.today().format(T24)}});
    }

    /** The customer's beneficiaries of this bank (local) or of other banks, in the order of their lists. */
    private List<JsonObject> beneficiaryList(boolean local) {
        List<JsonObject> bens = new ArrayList<>();
        for (JsonObject b : list(customer, "beneficiaries"))
            if ("LOCAL".equals(str(b, "type")) == local)
                bens.add(b);
        return bens;
    }

    /** The row of a list drilled as column_page_row (rows of 20 a page), or -1. */
    private static int row(String[] parts) {
        if (parts.length >= 3 && parts[1].trim().matches("[0-9]+") && parts[2].trim().matches("[0-9]+"))
            return (Integer.parseInt(parts[1].trim()) - 1) * 20 + Integer.parseInt(parts[2].trim()) - 1;
        return -1;
    }

    /**
     * The beneficiary drilled from its list, for its Delete screen and its details screen: its id as the key; each
     * value under its label (the details screen looks them up by label), and where the Delete screen reads them: for
     * one of this bank name, account, bank, nickname (tabv1, 4, 5, 8), for another bank's name, address, account,
     * bank, BIC (tabv2, 3, 4, 5, 2.1.2). A pending one (not yet authorised) is answered as one of this bank.
     */
    private String beneficiary(List<JsonObject> bens, boolean local, String[] parts) {
        JsonObject b = Services.pick(bens, row(parts));
        if (b == null)
            return Xml.enquiry("Beneficiaries", new String[]{"Result"}, new ArrayList<>());
        return Xml.inWindow(Xml.application("", str(b, "id"), "", "", "", new String[][]{{"NICKNAME", str(b, "nickname")}, {"NAME.1", str(b, "name")},
                {"BEN.ACCT.NO", str(b, "account")}, {"ADDRESS1", str(b, "address")}, {"BIC", str(b, "bic")}, {"BK.NAME.1", str(b, "bank")},
                {"BEN.CUS.REL", str(b, "relation")}, {"PAYMENT.DETAILS", str(b, "paymentDetails")}, {"CONTACT.NUM", str(b, "contact")}}), local
                ? new String[][]{{"tabv1", str(b, "name")}, {"tabv4", str(b, "account")}, {"tabv5", str(b, "bank")}, {"tabv8", str(b, "nickname")}}
                : new String[][]{{"tabv2", str(b, "name")}, {"tabv3", str(b, "address")}, {"tabv4", str(b, "account")}, {"tabv5", str(b, "bank")},
                        {"tabv2.1.2", str(b, "bic")}});
    }

    /**
     * A pending beneficiary drilled for its edit form (2_page_row, the version's window): its id as the key, the
     * transaction type (tabv1), and nickname, account's branch, account, first and last name, relation, description,
     * contact (tabv2 to 8, 10) and the bank's BIC (tabv2.1.2), which the form sends back.
     */
    private String pendingEdit(String[] parts) {
        List<JsonObject> bens = list(customer, "pendingBeneficiaries");
        JsonObject b = Services.pick(bens, row(parts));
        if (b == null)
            return Xml.enquiry("Beneficiaries", new String[]{"Result"}, new ArrayList<>());
        return Xml.inWindow(Xml.application("", str(b, "id"), "", "", "", null), new String[]{"tabv1", "AC"},
                new String[]{"tabv2", str(b, "nickname")}, new String[]{"tabv3", str(data.account(str(b, "account")), "branch")},
                new String[]{"tabv4", str(b, "account")}, new String[]{"tabv5", str(b, "name1")},
                new String[]{"tabv6", str(b, "name2")}, new String[]{"tabv7", str(b, "relation")}, new String[]{"tabv8", str(b, "paymentDetails")},
                new String[]{"tabv10", str(b, "contact")}, new String[]{"tabv2.1.2", str(data.bank(), "bic")});
    }

    /**
     * A transfer to the beneficiary drilled (1_page_row of the list): a new deal id, the header that tells a
     * beneficiary of this bank ("Non…" for another bank's), and the beneficiary's account, bank, name and id.
     */
    private String beneficiaryTransfer(String[] parts) {
        List<JsonObject> bens = beneficiaryList(true);
        JsonObject b = Services.pick(bens, row(parts));
        if (b == null)
            return Xml.enquiry("Beneficiaries", new String[]{"Result"}, new ArrayList<>());
        String id = data.newId("FT");
        session.deals.put(id, "FUNDS.TRANSFER,BLF.AI.TRANSFER.BLFBENEF");
        return Xml.inWindow(Xml.record(id, new String[][]{{"tabv3", str(b, "account")}, {"tabv4", str(b, "currency")}, {"tabv5", str(b, "bank")},
                {"tabv6", str(b, "account")}, {"tabv14", str(b, "name")}, {"tabv15", str(b, "nickname")}, {"tabv16", str(b, "id")}}),
                new String[]{"header", "Beneficiary transfer"});
    }

    private String subjects() {
        List<String[]> rows = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.root.getAsJsonArray("messageSubjects"))
            rows.add(new String[]{e.getAsString()});
        return Xml.enquiry("Subject", new String[]{"Subject"}, rows);
    }

    /**
     * The transfer-limit pop-up (BLF.E.AI.151): the customer's monthly limit under the circular and
     * what is left of it this month (columns 2 and 5), and the LBP rate as the screen's third caption.
     */
    private String rates() {
        List<String[]> rows = new ArrayList<>();
        double limit = num(customer, "circularMonthlyLimit");
        double used = num(customer, "circularUsed");
        rows.add(new String[]{str(customer, "customerId"), "USD", money(limit), money(used), BankData.today().format(T24),
                money(Math.max(0, limit - used))});
        String xml = Xml.enquiry("Circular " + str(data.bank(), "circularNumber"),
                new String[]{"Customer", "Currency", "Monthly Limit", "Used", "Date", "Available"}, rows);
        return xml.replace("</title>", "</title>" + Xml.el("caption", "USD/LBP") + Xml.el("caption", BankData.plain(data.perUsd("LBP"))));
    }
}
