package com.quanelix.bankserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.quanelix.bankserver.BankData.list;
import static com.quanelix.bankserver.BankData.money;
import static com.quanelix.bankserver.BankData.num;
import static com.quanelix.bankserver.BankData.shown;
import static com.quanelix.bankserver.BankData.str;

/**
 * The e-banking services' enquiries (products, payments, requests, cards, messages, the mobile top-up,
 * the car-service lookup), each computed from the customer's books in the columns that the app's
 * reader of that request takes. A DRILL (routineArgs kind_page_index) answers the item drilled.
 */
final class Services {

    private final BankData data;
    private final CoreBanking.Session session;
    private final JsonObject customer;
    private BankServer.Request request;

    Services(BankData data, CoreBanking.Session session, JsonObject customer) {
        this.data = data;
        this.session = session;
        this.customer = customer;
    }

    /** The answer to an enquiry of the services, or null for the other enquiries. */
    String answer(String name, String action, BankServer.Request request) {
        this.request = request;
        boolean drill = "DRILL".equals(action);
        switch (name) {
            case "BLF.E.GET.CARDS":
                return drill ? cardDetails() : cardList();
            case "BLF.AI.CARD.CLIENT.INFO":
                return drill ? cardRecord() : null;
            case "BLF.E.CARDS.STMT":
                return cardStatement();
            case "BLF.AI.CARD.STATEMENT":
                return cardTransactions();
            case "BLF.AI.INSURANCE.MYBLF":
                return insurance();
            case "BLF.AI.NOFILE.SAFEBOX":
                return safeBoxes();
            case "BLF.NOFILE.AI.FT.FWD":
                return upcomingPayments();
            case "BLF.AI.NOFILESTO.MYBLF":
                return standingOrders();
            case "BLF.AI.NOFILE.DOM.MYBLF":
                return billDomiciliations();
            case "BLF.AI.OGERO.REF":
                return drill ? ogeroPeriods() : ogeroLines();
            case "E.BLF.AI.OGE.ID":
                return ogeroInvoice();
            case "BLF.CHB.REQ":
                return drill ? chequeBookAccount() : chequeBookAccounts();
            case "BLF.AI.CHQ.TYP.V1":
                return chequeTypes();
            case "BLF.AI.NOFILE.DAT.MYBLF":
                return drill ? renewalRecord() : renewableDeposits();
            case "BLF.E.DAT.RENEWAL.MODE":
                return renewalModes();
            case "BLF.AI.MESSAGE.IN":
            case "BLF.AI.MESSAGE.SENT":
                if (drill && "APP".equals(request.param("drillaction")))
                    return reply();
                return drill ? message(name.endsWith(".IN") ? "inbox" : "sent") : null;
            case "BLF.E.MEMBER.MEC.MYBLF":
                return vehicle();
            case "BLF.AI.ACC.RECHARGE":
                return drill ? rechargeOffers() : rechargeAccounts();
            case "BLF.AI.ALFA.RECHARGE.PLANS.DISPLAY":
                return rechargePlan();
            default:
                return null;
        }
    }

    // ===== helpers =====

    /** The 0-based position named by a DRILL's routineArgs kind_page_index (20 items a page). */
    private int drilled() {
        String[] parts = request.param("routineArgs").split("_");
        try {
            return (Integer.parseInt(parts[1].trim()) - 1) * 20 + Integer.parseInt(parts[2].trim()) - 1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The item at the index, or null past the list's ends. */
    static <T> T pick(List<T> items, int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The value of the enquiry's selection field (fieldName:n:1:1 = field, value:n:1:1). */
    private String selection(String field) {
        for (int i = 1; i <= 6; i++)
            if (field.equals(request.param("fieldName:" + i + ":1:1")))
                return request.param("value:" + i + ":1:1").trim();
        return "";
    }

    private static String none(String caption) {
        return Xml.enquiry(caption, new String[]{"Result"}, new ArrayList<>());
    }

    private static String[] row(String... cells) {
        return cells;
    }

    // ===== cards =====

    /**
     * BLF.E.GET.CARDS SELECTION, as SBACardsActivity's CardData and the cards pagers read it: number,
     * brand (lip = Visa), type, image, status, holder, expiry (yyyyMM), the card's account (the statement's @ID),
     * currency and type (the amounts' prefix), available, balance, product code (the banner), account.
     */
    private String cardList() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject c : list(customer, "cards")) {
            String[] expiry = str(c, "expiry").split("/");
            rows.add(row(str(c, "number"), str(c, "type").startsWith("VISA") ? "lip" : "lif", str(c, "type"), "", str(c, "status"),
                    str(c, "holder"), expiry.length == 2 ? "20" + expiry[1] + expiry[0] : "", str(c, "account"),
                    str(c, "currency") + " " + str(c, "type"), money(num(c, "limit") - num(c, "balance")), money(num(c, "balance")),
                    str(c, "product"), str(c, "account")));
        }
        return Xml.enquiry("Cards", new String[]{"Card", "Brand", "Type", "Image", "Status", "Holder", "Expiry", "Card Account", "Name",
                "Available", "Balance", "Product", "Account"}, rows);
    }

    /** BLF.E.GET.CARDS DRILL: the drilled card's record in the columns of the card enquiry (CardsInfoTask). */
    private String cardDetails() {
        List<JsonObject> cards = list(customer, "cards");
        int index = drilled();
        JsonObject card = pick(cards, index);
        List<String[]> rows = new ArrayList<>();
        if (card != null)
            rows.add(Enquiries.cardRow(card, index + 1));
        return Xml.enquiry("Card", Enquiries.CARD_HEADERS, rows);
    }

    /**
     * BLF.AI.CARD.CLIENT.INFO DRILL (kind 2 before the card's statement; the card actions: kind 3
     * block, 4 unblock, 5 suspend or reactivate), which picks the card: the card issue record: key =
     * the card, contract (tabv1), embossing name (tabv2), currency (tabv3), brand (tabv4), last status
     * note (tabv5), status code (tabv6), and each blocked country with its reason as tabfn/tabv pairs
     * named BLF.BLOCK.CNT:n and BLF.BLK.REASON:n.
     */
    private String cardRecord() {
        List<JsonObject> cards = list(customer, "cards");
        int index = drilled();
        JsonObject card = pick(cards, index);
        if (card == null)
            return none("Card");
        session.picked = card;
        List<String[]> values = new ArrayList<>(Arrays.asList(new String[][]{{"results", str(card, "status")},
                {"tabv1", str(card, "number")}, {"tabv2", str(card, "holder")}, {"tabv3", str(card, "currency")},
                {"tabv4", str(card, "type").split(" ")[0]}, {"tabv5", str(card, "statusReason")},
                {"tabv6", Enquiries.cardRow(card, index + 1)[1]}}));
        List<String> blocked = strings(card, "blockedCountries");
        List<String> reasons = strings(card, "blockReasons");
        for (int i = 0; i < blocked.size(); i++) {
            values.add(new String[]{"tabfn" + (41 + i), "BLF.BLOCK.CNT:" + (i + 1)});
            values.add(new String[]{"tabv" + (41 + i), blocked.get(i)});
            values.add(new String[]{"tabfn" + (61 + i), "BLF.BLK.REASON:" + (i + 1)});
            values.add(new String[]{"tabv" + (61 + i), i < reasons.size() ? reasons.get(i) : ""});
        }
        return Xml.record(str(card, "number"), values.toArray(new String[0][]));
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        if (o.has(name))
            for (com.google.gson.JsonElement e : o.getAsJsonArray(name))
                out.add(e.getAsString());
        return out;
    }

    /**
     * BLF.E.CARDS.STMT: the card's transactions (@ID = the card's account) between START.DATE and END.DATE, as
     * CommissionAdapter reads them: description, time stamp, signed plain amount, currency, commission.
     */
    private String cardStatement() {
        String id = BankData.clean(selection("@ID"));
        LocalDate from = BankData.parseAny(selection("START.DATE"));
        LocalDate to = BankData.parseAny(selection("END.DATE"));
        List<String[]> rows = new ArrayList<>();
        for (JsonObject c : list(customer, "cards")) {
            if (id.isEmpty() || !str(c, "account").equals(id))
                continue;
            for (JsonObject t : list(c, "transactions")) {
                if (!BankData.within(BankData.date(str(t, "date")), from, to))
                    continue;
                rows.add(row(str(t, "description"), str(t, "date") + "T" + str(t, "time"), BankData.plain(num(t, "amount")),
                        str(t, "currency"), t.has("commission") ? BankData.plain(num(t, "commission")) : ""));
            }
        }
        return Xml.enquiry("Card statement", new String[]{"Description", "Date", "Amount", "Currency", "Commission"}, rows);
    }

    /**
     * BLF.AI.CARD.STATEMENT: the transactions of the card picked by the DRILL before it between FIRST.DATE and
     * LAST.DATE, newest first, in the columns that TransactionSpanAdapter reads: date and time (3, yyyy-MM-ddTHH:mm:ss),
     * signed amount (5), currency (7), description (16), status (17).
     */
    private String cardTransactions() {
        JsonObject card = session.picked;
        LocalDate first = BankData.parseAny(selection("FIRST.DATE"));
        LocalDate last = BankData.parseAny(selection("LAST.DATE"));
        List<String[]> rows = new ArrayList<>();
        if (card != null && list(customer, "cards").contains(card))
            for (JsonObject t : list(card, "transactions")) {
                if (!BankData.within(BankData.date(str(t, "date")), first, last))
                    continue;
                String[] cells = new String[18];
                Arrays.fill(cells, "");
                cells[0] = str(card, "number");
                cells[3] = str(t, "date") + "T" + str(t, "time");
                cells[5] = BankData.plain(num(t, "amount"));
                cells[7] = str(t, "currency");
                cells[16] = str(t, "description");
                cells[17] = "POSTED";
                rows.add(0, cells);
            }
        String[] headers = new String[18];
        Arrays.fill(headers, "");
        headers[0] = "Card";
        headers[3] = "Date";
        headers[5] = "Amount";
        headers[7] = "Currency";
        headers[16] = "Description";
        headers[17] = "Status";
        return Xml.enquiry("Card statement", headers, rows);
    }

    // ===== products =====

    /** Insurance policies: name (number), start - end, then premium, currency, frequency, sum insured, account, status. */
    private String insurance() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject p : list(customer, "insurancePolicies"))
            rows.add(row(str(p, "name"), str(p, "number"), shown(str(p, "start")), shown(str(p, "end")), money(num(p, "premium")),
                    str(p, "currency"), str(p, "frequency"), money(num(p, "sumInsured")), str(p, "account"), str(p, "status")));
        return Xml.enquiry("Insurance policies", new String[]{"Policy", "Number", "Start", "End", "Premium", "Currency", "Frequency",
                "Sum Insured", "Account", "Status"}, rows);
    }

    /** Safe boxes: number, size, start, end, branch. */
    private String safeBoxes() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject b : list(customer, "safeBoxes"))
            rows.add(row(str(b, "number"), str(b, "size"), shown(str(b, "start")), shown(str(b, "end")), str(b, "branch")));
        return Xml.enquiry("Safe boxes", new String[]{"Box", "Size", "Start", "End", "Branch"}, rows);
    }

    // ===== payments =====

    /** The next date on or after today that falls on the given day of the month, within start..end. */
    private static LocalDate nextRun(int day, LocalDate start, LocalDate end) {
        LocalDate today = BankData.today();
        LocalDate d = today.withDayOfMonth(Math.min(day, today.lengthOfMonth()));
        if (d.isBefore(today))
            d = d.plusMonths(1).withDayOfMonth(Math.min(day, d.plusMonths(1).lengthOfMonth()));
        if (start != null && d.isBefore(start))
            d = start;
        return end != null && d.isAfter(end) ? null : d;
    }

    /**
     * Upcoming payments: each active standing order's next run and each loan's next instalment,
     * soonest first: debit account, description, amount, currency, date.
     */
    private String upcomingPayments() {
        List<Object[]> due = new ArrayList<>();
        for (JsonObject s : list(customer, "standingOrders")) {
            LocalDate d = "ACTIVE".equals(str(s, "status"))
                    ? nextRun((int) num(s, "day"), BankData.date(str(s, "start")), BankData.date(str(s, "end"))) : null;
            if (d != null)
                due.add(new Object[]{d, row(str(s, "debitAccount"), str(s, "description"), money(num(s, "amount")), str(s, "currency"),
                        shown(d.format(BankData.ISO)))});
        }
        for (JsonObject l : list(customer, "loans")) {
            LocalDate start = BankData.date(str(l, "start"));
            LocalDate d = start == null ? null : nextRun(start.getDayOfMonth(), start, BankData.date(str(l, "maturity")));
            if (d != null)
                due.add(new Object[]{d, row(str(l, "account"), str(l, "type") + " instalment", money(num(l, "monthly")), str(l, "currency"),
                        shown(d.format(BankData.ISO)))});
        }
        due.sort(Comparator.comparing(o -> (LocalDate) o[0]));
        List<String[]> rows = new ArrayList<>();
        for (Object[] o : due)
            rows.add((String[]) o[1]);
        return Xml.enquiry("Upcoming payments", new String[]{"Account", "Description", "Amount", "Currency", "Date"}, rows);
    }

    /**
     * Standing orders, in the columns of StandingOrdersDetails_Activity: end date, amount, currency,
     * debit account, frequency, status, description, reference, start date, credit account.
     */
    private String standingOrders() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject s : list(customer, "standingOrders"))
            rows.add(row(shown(str(s, "end")), money(num(s, "amount")), str(s, "currency"), str(s, "debitAccount"), str(s, "frequency"),
                    str(s, "status"), str(s, "description"), str(s, "id"), shown(str(s, "start")), str(s, "creditAccount")));
        return Xml.enquiry("Standing orders", new String[]{"End", "Amount", "Currency", "Debit Account", "Frequency", "Status",
                "Description", "Reference", "Start", "Credit Account"}, rows);
    }

    /** Bill domiciliations: company, subscriber, ceiling, status, currency. */
    private String billDomiciliations() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject b : list(customer, "billDomiciliations"))
            rows.add(row(str(b, "company"), str(b, "subscriber"), money(num(b, "ceiling")), str(b, "status"), str(b, "currency")));
        return Xml.enquiry("Bill domiciliations", new String[]{"Company", "Subscriber", "Ceiling", "Status", "Currency"}, rows);
    }

    /** Ogero: the customer's phone lines (8 digits). */
    private String ogeroLines() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject l : list(customer, "ogeroLines"))
            rows.add(row(str(l, "number")));
        return Xml.enquiry("Ogero", new String[]{"Phone"}, rows);
    }

    /** Ogero DRILL on a line: its invoice periods (year, month); the line is kept for the invoice drill. */
    private String ogeroPeriods() {
        JsonObject line = pick(list(customer, "ogeroLines"), drilled());
        if (line == null)
            return none("Ogero");
        session.picked = line;
        List<String[]> rows = new ArrayList<>();
        for (JsonObject i : list(line, "invoices"))
            rows.add(row(str(i, "year"), str(i, "month")));
        return Xml.enquiry("Periods", new String[]{"Year", "Month"}, rows);
    }

    /**
     * E.BLF.AI.OGE.ID DRILL on a period: the invoice, as OgeroInvoiceTask reads it: the captions after
     * the first alternate field and value (the period as yyyyMM), the rows hold the amount due and its label.
     */
    private String ogeroInvoice() {
        JsonObject line = session.picked;
        JsonObject invoice = line == null || !line.has("invoices") ? null : pick(list(line, "invoices"), drilled());
        if (invoice == null)
            return none("Invoice");
        String amount = BankData.plain(num(invoice, "amount"));
        List<String[]> rows = new ArrayList<>();
        rows.add(row(amount, "Amount due (" + str(invoice, "currency") + ")"));
        String[][] fields = {{"Phone Number", str(line, "number")},
                {"Period", String.format(Locale.US, "%s%02d", str(invoice, "year"), (int) num(invoice, "month"))},
                {"Invoice", str(invoice, "id")}, {"Amount", amount}, {"Due date", shown(str(invoice, "due"))},
                {"Status", str(invoice, "status")}};
        StringBuilder pairs = new StringBuilder();
        for (String[] f : fields)
            pairs.append(Xml.el("caption", f[0])).append(Xml.el("caption", f[1]));
        return Xml.enquiry("Invoice", new String[]{"Value", "Field"}, rows).replace("</title>", "</title>" + pairs);
    }

    // ===== requests =====

    /** Chequebook request: the current accounts (ChequeBookAdapter: account, description, holder, balance). */
    private String chequeBookAccounts() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(row(str(a, "number"), str(a, "description"), str(customer, "name"), BankData.plain(num(a, "balance"))));
        return Xml.enquiry("Accounts", new String[]{"Account", "Description", "Customer", "Balance"}, rows);
    }

    /** Chequebook request DRILL on an account: a new CHEQUE.ISSUE record (key) for that account. */
    private String chequeBookAccount() {
        JsonObject account = pick(data.accounts(customer, "CURRENT"), drilled());
        if (account == null)
            return none("Accounts");
        session.picked = account;
        JsonObject bank = data.bank();
        return Xml.record(data.newId("CHQ"), new String[][]{{"company", str(bank, "company")}, {"companyId", str(bank, "companyId")},
                {"tabv1", str(account, "number")}});
    }

    private String chequeTypes() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject t : list(data.root, "chequeTypes"))
            rows.add(row(str(t, "code"), str(t, "name")));
        return Xml.enquiry("Chequebook types", new String[]{"Code", "Type"}, rows);
    }

    /**
     * Term deposits for the renewal screens (TdaRenewalAdapter, TDARenewalAccountDetailsActivity):
     * maturity, deposit, currency, account credited, rate, amount, renewal, description, renewable (Y/N).
     */
    private String renewableDeposits() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "TERM DEPOSIT"))
            rows.add(row(shown(str(a, "maturity")), str(a, "number"), str(a, "currency"), str(a, "linkedAccount"), str(a, "crInt"),
                    money(num(a, "balance")), str(a, "renewal"), str(a, "description"), str(a, "renewalCode").isEmpty() ? "N" : "Y"));
        return Xml.enquiry("Term Deposits", new String[]{"Maturity", "Deposit", "Currency", "Account", "Rate", "Amount", "Renewal",
                "Description", "Renewable"}, rows);
    }

    /** DRILL on a deposit of the renewal list: its AZ.ACCOUNT record, the key that RenewalModeTask reads. */
    private String renewalRecord() {
        JsonObject deposit = pick(data.accounts(customer, "TERM DEPOSIT"), drilled());
        if (deposit == null)
            return none("Term Deposits");
        return Xml.record(str(deposit, "number"), new String[][]{{"tabv1", str(deposit, "number")},
                {"tabv2", str(deposit, "renewalCode")}, {"tabv3", str(deposit, "currency")}});
    }

    /** The renewal modes a deposit can take (RenewalModeTask: code, name). */
    private String renewalModes() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject m : list(data.root, "renewalModes"))
            rows.add(row(str(m, "code"), str(m, "name")));
        return Xml.enquiry("Renewal modes", new String[]{"Code", "Mode"}, rows);
    }

    // ===== messages =====

    /**
     * A message drilled from the inbox or the sent box: its key and a header (the delete dialog's
     * title), its fields as results/caption pairs at the positions MessageDetailTask reads (inbox:
     * date 2, time 4, sender 6; sent: date 3, time 5, subject 7, sender 9) and its text as rows.
     */
    private String message(String box) {
        JsonObject m = drilledMessage(box);
        if (m == null)
            return none(box.equals("inbox") ? "Inbox" : "Sent");
        String from = box.equals("inbox") ? "Bank" : str(customer, "name");
        String date = shown(str(m, "date"));
        String time = str(m, "time");
        List<String> values = box.equals("inbox")
                ? Arrays.asList(str(m, "subject"), "Date", date, "Time", time, "From", from)
                : Arrays.asList("Sent", str(m, "id"), "Date", date, "Time", time, "Subject", str(m, "subject"), "From", from);
        StringBuilder sb = new StringBuilder(Xml.HEAD);
        sb.append("<responseDetails><window>").append(Xml.el("header", "Delete the message \"" + str(m, "subject") + "\"?"));
        sb.append("<panes><pane><dataSection><enqResponse>").append(Xml.el("key", str(m, "id")));
        for (String v : values)
            sb.append(Xml.el("results", v)).append(Xml.el("caption", v));
        sb.append("<columnheaders>").append(Xml.el("columnheader", "Message")).append("</columnheaders>");
        for (String line : str(m, "body").split("\n"))
            sb.append("<row>").append(Xml.el("cap", line)).append("</row>");
        sb.append("</enqResponse></dataSection></pane></panes></window></responseDetails>");
        return sb.toString();
    }

    /** The message of the box (inbox or sent) that the DRILL names, or null; the lists show the newest first. */
    private JsonObject drilledMessage(String box) {
        JsonObject boxes = customer.getAsJsonObject("messages");
        List<JsonObject> messages = boxes == null ? new ArrayList<>() : list(boxes, box);
        int index = drilled();
        return index >= 0 && index < messages.size() ? messages.get(messages.size() - 1 - index) : null;
    }

    /**
     * The inbox message's Reply (DRILL with drillaction APP, MessageInboxTask): a new EB.SECURE.MESSAGE
     * record (key) answering the message drilled (newest first), with the company, its subject (tabv1)
     * and its id as the parent (tabv3.1), as CompanyConfigHandler reads them.
     */
    private String reply() {
        JsonObject m = drilledMessage("inbox");
        if (m == null)
            return none("Inbox");
        return Xml.record(data.newId("MSG"), new String[][]{{"companyId", str(data.bank(), "companyId")},
                {"tabv1", str(m, "subject")}, {"tabv3.1", str(m, "id")}});
    }

    // ===== mobile top-up =====

    /** The accounts a top-up can be paid from (BeneficiaryAdapter: number at 2, currency 4, balance 5; label 3). */
    private String rechargeAccounts() {
        List<String[]> rows = new ArrayList<>();
        for (JsonObject a : data.accounts(customer, "CURRENT"))
            rows.add(row(str(a, "number"), str(a, "name"), str(a, "number"), str(a, "description"), str(a, "currency"),
                    money(num(a, "balance"))));
        return Xml.enquiry("Accounts", new String[]{"Account", "Name", "Number", "Description", "Currency", "Balance"}, rows);
    }

    /** DRILL on an account: the recharge offers (features, plan, validity, "price including credit"); the account is kept. */
    private String rechargeOffers() {
        JsonObject account = pick(data.accounts(customer, "CURRENT"), drilled());
        if (account == null)
            return none("Offers");
        session.picked = account;
        List<String[]> rows = new ArrayList<>();
        for (JsonObject o : list(data.root, "rechargeOffers"))
            rows.add(row(str(o, "features"), str(o, "id"), str(o, "validity"),
                    BankData.plain(num(o, "price")) + " including " + BankData.plain(num(o, "credit"))));
        return Xml.enquiry("Offers", new String[]{"Features", "Plan", "Validity", "Price"}, rows);
    }

    /**
     * DRILL on an offer: the top-up record to fill (key), as the preview and the top-up's BUILD read
     * it: plan name (tabv1), features (tabv2), account (tabv3), plan (tabv4, tabv5), operator (tabv6),
     * exchange rate (tabv8), amount in the account's currency (tabv9), validity (results).
     */
    private String rechargePlan() {
        JsonObject offer = pick(list(data.root, "rechargeOffers"), drilled());
        JsonObject account = session.picked;
        if (offer == null || account == null || !account.has("number"))
            return none("Plan");
        String ccy = str(account, "currency");
        return Xml.record(data.newId("MRC"), new String[][]{{"results", str(offer, "validity")}, {"tabv1", str(offer, "name")},
                {"tabv2", str(offer, "features")}, {"tabv3", str(account, "number")}, {"tabv4", str(offer, "id")},
                {"tabv5", str(offer, "name")}, {"tabv6", str(offer, "operator")}, {"tabv8", BankData.plain(data.perUsd(ccy))},
                {"tabv9", BankData.plain(data.convert(num(offer, "price"), "USD", ccy))}});
    }

    // ===== car-service lookup =====

    /**
     * BLF.E.MEMBER.MEC.MYBLF: the vehicle with the plate number, code and year asked, in the columns
     * of MecaniqueDetailsActivity: owner, owner id, plate, engine, chassis, licence, colour, make,
     * type, model, fees due.
     */
    private String vehicle() {
        String number = selection("CAR.NUMBER");
        String code = selection("CAR.CODE");
        String year = selection("YEAR.MAKE");
        List<String[]> rows = new ArrayList<>();
        for (JsonObject v : list(data.root, "vehicles")) {
            if (str(v, "plate").equals(number) && str(v, "code").equalsIgnoreCase(code) && str(v, "year").equals(year))
                rows.add(row(str(v, "owner"), str(v, "ownerId"), str(v, "code") + " " + str(v, "plate"), str(v, "engine"), str(v, "chassis"),
                        str(v, "licence"), str(v, "colour"), str(v, "make"), str(v, "type"), str(v, "model"),
                        "Fees due: " + money(num(v, "fees")) + " " + str(v, "currency")));
        }
        if (rows.isEmpty())
            rows.add(row("No record found"));
        return Xml.enquiry("Vehicle", new String[]{"Owner", "Owner Id", "Plate", "Engine", "Chassis", "Licence", "Colour", "Make",
                "Type", "Model", "Fees"}, rows);
    }
}
