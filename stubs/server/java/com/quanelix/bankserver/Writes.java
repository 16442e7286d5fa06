package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import static com.quanelix.bankserver.BankData.array;
import static com.quanelix.bankserver.BankData.plain;
import static com.quanelix.bankserver.BankData.str;

/**
 * The core-banking writes (OFS.APPLICATION): funds transfers, beneficiaries, secure messages,
 * account nicknames, card blocks and states, chequebook requests and mobile top-ups, each checked
 * against and booked into the books.
 */
final class Writes {

    static final String PROCESSED = "Your transaction has been processed";
    static final String MESSAGE_SENT = "Your Message was sent to the branch";
    static final String FOR_APPROVAL = "Your request was sent for approval";
    private static final String BOOKED = "BOOKED";

    private final BankData data;
    private final CoreBanking.Session session;
    private final JsonObject customer;
    private BankServer.Request request;

    Writes(BankData data, CoreBanking.Session session, JsonObject customer) {
        this.data = data;
        this.session = session;
        this.customer = customer;
    }

    /** The value of fieldName:NAME or fieldName:NAME:n. */
    private String field(String name) {
        String exact = request.params.get("fieldName:" + name);
        if (exact != null)
            return exact.trim();
        for (Map.Entry<String, String> e : request.params.entrySet())
            if (e.getKey().startsWith("fieldName:" + name + ":"))
                return e.getValue().trim();
        return "";
    }

    private static String error(String text) {
        return Xml.application("", "", text, "", "", null);
    }

    String handle(BankServer.Request request) {
        this.request = request;
        String application = request.param("application");
        String version = request.param("version");
        synchronized (data) {
            switch (application) {
                case "FUNDS.TRANSFER":
                    return version.contains("TUITION") ? tuition() : version.contains("WEDDING") ? wedding()
                            : version.contains("DONATION") ? donation(version) : fundsTransfer(version);
                case "BENEFICIARY":
                    return beneficiary(version);
                case "EB.SECURE.MESSAGE":
                    return message(version);
                case "ACCOUNT":
                    return accountName();
                case "CARD.ISSUE":
                    return card(version);
                case "AZ.ACCOUNT":
                    return renewal();
                case "CHEQUE.ISSUE":
                    return chequeBook();
                case "BLF.AI.MOBILE.RECHARGE":
                    return mobileRecharge();
                case "BLF.H.CARD.MANUAL.PAY":
                    return cardPayment();
                case "BLF.GOV.PAYMENT":
                    return taxPayment();
                default:
                    return error(application + ": this service is not available from the mobile channel");
            }
        }
    }

    private String fundsTransfer(String version) {
        String from = field("DEBIT.ACCT.NO");
        String to = field("CREDIT.ACCT.NO");
        String currency = field("CURRENCY");
        if (currency.isEmpty())
            currency = field("DEBIT.CURRENCY");
        String amountText = field("LOCAL.AMOUNT");
        if (amountText.isEmpty())
            amountText = field("DEBIT.AMOUNT");
        if (amountText.isEmpty())
            amountText = field("CREDIT.AMOUNT");
        double amount = BankData.parseAmount(amountText);
        JsonObject debit = data.account(from);
        if (debit == null || data.owner(debit) != customer)
            return error("DEBIT.ACCT.NO: ACCOUNT NOT ALLOWED");
        JsonObject credit = data.account(to);
        if (version.contains("ACC.TO.ACC") && credit != null && data.owner(credit) != customer)
            return error("CREDIT.ACCT.NO: NOT AN OWN ACCOUNT");
        boolean book = "PROCESS".equals(request.param("ofsOperation"));
        // a deal is booked once: the same record sent again is refused, as the core system does
        String deal = request.param("transactionId");
        if (book && !deal.isEmpty() && BOOKED.equals(session.deals.get(deal)))
            return error("@ID: RECORD ALREADY PROCESSED");
        String narrative = field("PAYMENT.DETAILS");
        if (narrative.equals("."))
            narrative = "";
        BankData.Booking b = data.transfer(from, to, amount, currency, narrative, book);
        if (!b.error.isEmpty() && b.debitCurrency == null)
            return error(b.error);
        String[][] fields = {
                {"DEBIT.ACCT.NO", BankData.clean(from)},
                {"DEBIT.CURRENCY", b.debitCurrency},
                {"DEBIT.AMOUNT", BankData.money(b.debitAmount)},
                {"CREDIT.ACCT.NO", BankData.clean(to)},
                {"CREDIT.CURRENCY", b.creditCurrency},
                {"CREDIT.AMOUNT", BankData.money(b.creditAmount)},
                {"CREDIT.VALUE.DATE", b.valueDate},
                {"PAYMENT.DETAILS", narrative},
                {"LOCAL.AMOUNT", BankData.money(b.creditCurrency.equals(currency) ? b.creditAmount : b.debitAmount)},
                {"LOCAL.EXCH.RATE", b.debitCurrency.equals(b.creditCurrency) ? "" : String.format(Locale.US, "%.6f", b.rate)},
                {"LOCAL.CVAMOUNT", b.debitCurrency.equals(b.creditCurrency) ? "" : plain(b.debitCurrency.equals(currency) ? b.creditAmount : b.debitAmount)},
        };
        // a refusal comes back with the record's fields (rate, counter value), as the transfer tasks read them
        if (!b.error.isEmpty())
            return Xml.application("", request.param("transactionId"), b.error, "", "", fields);
        if (!book)
            return Xml.application("", request.param("transactionId"), "", "", "", fields);
        if (!deal.isEmpty())
            session.deals.put(deal, BOOKED);
        // a transfer under the circular (BLF.AI.EXCHANGE) counts against the month's limit
        if (version.contains("EXCHANGE"))
            customer.addProperty("circularUsed", BankData.num(customer, "circularUsed") + data.convert(b.debitAmount, b.debitCurrency, "USD"));
        return Xml.application(PROCESSED, b.ref, "", "", "", fields);
    }

    /**
     * A donation (BLF.AI.DONATION): the funds transfer to an open event's account, its reply naming that event's
     * association where the screens read it: BUILD for the confirmation (tabv2.3), PROCESS for the receipt (the
     * transfer's reference tabv1, the association tabv1.3, the event's code tabv10).
     */
    private String donation(String version) {
        String reply = fundsTransfer(version);
        JsonObject association = null, event = null;
        for (JsonObject a : BankData.list(data.root, "associations"))
            for (JsonObject e : BankData.list(a, "events"))
                if (BankData.clean(str(e, "account")).equals(BankData.clean(field("CREDIT.ACCT.NO"))) && e.has("isActive") && e.get("isActive").getAsBoolean()) {
                    association = a;
                    event = e;
                }
        if (association == null)
            return reply;
        String key = reply.substring(reply.indexOf("<key>") + 5, reply.indexOf("</key>"));
        return Xml.inWindow(reply, "PROCESS".equals(request.param("ofsOperation"))
                ? new String[][]{{"tabv1", key}, {"tabv1.3", str(association, "name")}, {"tabv10", str(event, "eventCode")}}
                : new String[][]{{"tabv2.3", str(association, "name")}});
    }

    /**
     * A tax payment to the Ministry of Finance (BLF.GOV.PAYMENT, AI.MOF.TAX.SET) from the debit account, into the
     * ministry's account in CREDIT.CURRENCY. Without PROCESS it answers the record that the confirmation reads and
     * sends back: tax type tabv1.3, taxpayer number tabv5, debit account tabv6, amount tabv9, currency tabv10,
     * mobile tabv14; PROCESS pays it.
     */
    private String taxPayment() {
        JsonObject type = null, credit = null;
        for (JsonObject t : BankData.list(data.root, "taxTypes"))
            if (str(t, "code").equals(field("MOF.TAX.TYPE")))
                type = t;
        if (type == null)
            return error("MOF.TAX.TYPE: INVALID TAX TYPE");
        JsonObject debit = data.account(field("DEBIT.ACCT"));
        if (debit == null || data.owner(debit) != customer)
            return error("DEBIT.ACCT: ACCOUNT NOT ALLOWED");
        String currency = field("CREDIT.CURRENCY").toUpperCase(Locale.US);
        for (JsonObject a : data.accounts(data.customer("mof"), "CURRENT"))
            if (str(a, "currency").equals(currency))
                credit = a;
        if (credit == null)
            return error("CREDIT.CURRENCY: INVALID CURRENCY");
        boolean book = "PROCESS".equals(request.param("ofsOperation"));
        String deal = request.param("transactionId");
        if (book && BOOKED.equals(session.deals.get(deal)))
            return error("@ID: RECORD ALREADY PROCESSED");
        double amount = BankData.parseAmount(field("AMOUNT.LOCAL"));
        BankData.Booking b = data.transfer(str(debit, "number"), str(credit, "number"), amount, currency,
                (str(type, "name") + " " + field("TAX.PAYER.NO")).trim(), book);
        if (!b.error.isEmpty())
            return error(b.error);
        if (!book)
            return Xml.inWindow(Xml.application("", deal, "", "", "", null), new String[]{"tabv1.3", str(type, "code")},
                    new String[]{"tabv5", field("TAX.PAYER.NO")}, new String[]{"tabv6", str(debit, "number")}, new String[]{"tabv9", BankData.money(amount)},
                    new String[]{"tabv10", currency}, new String[]{"tabv14", field("CUS.PHONE.NO")});
        session.deals.put(deal, BOOKED);
        return Xml.application(PROCESSED, b.ref, "", "", "", new String[][]{{"DEBIT.ACCT", str(debit, "number")},
                {"AMOUNT.LOCAL", BankData.money(amount)}, {"CREDIT.CURRENCY", currency}, {"MOF.TAX.TYPE", str(type, "code")}});
    }

    private String beneficiary(String version) {
        String function = request.param("ofsFunction");
        String id = request.param("transactionId");
        JsonArray list = array(customer, "beneficiaries");
        JsonArray pending = array(customer, "pendingBeneficiaries");
        if (function.equals("R") || function.equals("D") || version.contains("DEL")) {
            for (JsonArray l : new JsonArray[]{list, pending})
                for (Iterator<com.google.gson.JsonElement> it = l.iterator(); it.hasNext(); )
                    if (str(it.next().getAsJsonObject(), "id").equals(id)) {
                        it.remove();
                        // a pending (not yet authorised) record is deleted, as the core system's toolbar says
                        return Xml.application(PROCESSED, id, "", l == pending ? "Transaction deleted" : "", "", null);
                    }
            return error("@ID: RECORD NOT FOUND");
        }
        String account = BankData.clean(field("BEN.ACCT.NO"));
        String nickname = field("NICKNAME");
        if (account.isEmpty())
            return beneficiaryError("BEN.ACCT.NO: INPUT MISSING");
        if (nickname.isEmpty())
            return beneficiaryError("NICKNAME: INPUT MISSING");
        boolean local = !version.contains("NONBLF");
        JsonObject target = data.account(account);
        if (local && target == null)
            return error("BEN.ACCT.NO: ACCOUNT DOES NOT EXIST");
        JsonObject ben = null;
        boolean edit = false;   // a pending beneficiary's edit: it stays pending, changed
        for (JsonArray l : new JsonArray[]{list, pending})
            for (com.google.gson.JsonElement e : l)
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    ben = e.getAsJsonObject();
                    edit = l == pending;
                }
        // a local beneficiary is answered "…for approval", another bank's "…for approval." (the stand-in approves at once)
        String header = local ? FOR_APPROVAL : FOR_APPROVAL + ".";
        if (ben == null) {
            ben = new JsonObject();
            ben.addProperty("id", id.isEmpty() ? data.newId("BEN") : id);
            list.add(ben);
        }
        String name = (field("NAME.1") + " " + field("NAME.2")).trim();
        if (name.isEmpty() && target != null)
            name = str(data.owner(target), "name");
        ben.addProperty("nickname", nickname);
        ben.addProperty("name", name);
        ben.addProperty("account", account);
        ben.addProperty("currency", target != null ? str(target, "currency") : "");
        ben.addProperty("bank", local ? "NorthBank" : field("BK.NAME.1"));
        ben.addProperty("type", local ? "LOCAL" : "FOREIGN");
        for (String[] f : new String[][]{{"address", "ADDRESS1"}, {"bic", "BIC"}, {"relation", "BEN.CUS.REL"},
                {"paymentDetails", "PAYMENT.DETAILS"}, {"contact", "CONTACT.NUM"}, {"name1", "NAME.1"}, {"name2", "NAME.2"}})
            ben.addProperty(f[0], field(f[1]));
        // a pending one's edit is answered "…for approval" also in the toolbar's first message, which its edit form reads
        String reply = Xml.application(header, str(ben, "id"), "", edit ? FOR_APPROVAL : "", "", new String[][]{
                {"NICKNAME", nickname}, {"BEN.ACCT.NO", account}, {"NAME.1", field("NAME.1").isEmpty() ? name : field("NAME.1")},
                {"NAME.2", field("NAME.2")}, {"ADDRESS1", field("ADDRESS1")}, {"BIC", field("BIC")}, {"BK.NAME.1", field("BK.NAME.1")},
                {"PAYMENT.DETAILS", field("PAYMENT.DETAILS")}, {"BEN.CUS.REL", field("BEN.CUS.REL")}, {"CONTACT.NUM", field("CONTACT.NUM")}});
        // a local beneficiary's record also in the places of its version, which its details dialog reads in the rows
        // that its edit mode fills alike: nickname tabv2, account tabv3, names tabv4/5, relation tabv6, description
        // tabv7, contact tabv9 (the last row, the contact's in edit mode)
        return !local ? reply : Xml.inWindow(reply, new String[]{"tabv2", nickname}, new String[]{"tabv3", account},
                new String[]{"tabv4", field("NAME.1")}, new String[]{"tabv5", field("NAME.2")}, new String[]{"tabv6", field("BEN.CUS.REL")},
                new String[]{"tabv7", field("PAYMENT.DETAILS")}, new String[]{"tabv9", field("CONTACT.NUM")});
    }

    private String message(String version) {
        JsonObject boxes = customer.getAsJsonObject("messages");
        if (boxes == null) {
            boxes = new JsonObject();
            customer.add("messages", boxes);
        }
        String id = request.param("transactionId");
        if (version.contains("DEL")) {
            for (String box : new String[]{"inbox", "sent"})
                for (Iterator<com.google.gson.JsonElement> it = array(boxes, box).iterator(); it.hasNext(); )
                    if (str(it.next().getAsJsonObject(), "id").equals(id)) {
                        it.remove();
                        return Xml.application(PROCESSED, id, "", "", "", null);
                    }
            return error("@ID: RECORD NOT FOUND");
        }
        String subject = field("SUBJECT");
        String text = field("MESSAGE");
        if (text.isEmpty())
            return error("MESSAGE: INPUT MISSING");
        JsonObject m = new JsonObject();
        m.addProperty("id", id.isEmpty() ? data.newId("MSG") : id);
        m.addProperty("date", BankData.today().format(BankData.ISO));
        m.addProperty("time", java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        m.addProperty("subject", subject.isEmpty() ? "Re: " + field("PARENT.MESSAGE.ID") : subject);
        m.addProperty("body", text);
        m.addProperty("read", true);
        array(boxes, "sent").add(m);
        // a reply's reader (MessageHandler) takes the outcome from the toolbar's first message
        return Xml.application(MESSAGE_SENT, str(m, "id"), "", version.contains("REPLY") ? MESSAGE_SENT : "", "",
                new String[][]{{"SUBJECT", str(m, "subject")}});
    }

    /** A term deposit's renewal mode (AZ.ACCOUNT, BLF.AI.CHG.RENEWOPT). */
    private String renewal() {
        String number = request.param("transactionId");
        JsonObject account = data.account(number);
        if (account == null || data.owner(account) != customer || !"TERM DEPOSIT".equals(str(account, "type")))
            return error("@ID: DEPOSIT NOT FOUND");
        String mode = field("RENEWAL.MODE");
        if (mode.isEmpty())
            return error("RENEWAL.MODE: INPUT MISSING");
        // the app sends the code of a mode of BLF.E.DAT.RENEWAL.MODE (the data's renewalModes)
        JsonObject known = null;
        for (JsonObject m : BankData.list(data.root, "renewalModes"))
            if (str(m, "code").equals(mode))
                known = m;
        if (known == null)
            return error("RENEWAL.MODE: INVALID RENEWAL MODE");
        account.addProperty("renewalCode", mode);
        account.addProperty("renewal", str(known, "name").toUpperCase(Locale.US));
        return Xml.application("Your TDA conditions have been modified.", number, "", "", "", null);
    }

    /**
     * A tuition payment (BLF.AI.TUITION.PACC): BUILD looks the school up (REASON.ISSUE), then the student
     * (AT.UNIQUE.ID) with the fees due; PROCESS pays the amount from the debit account to the school's account.
     */
    private String tuition() {
        JsonObject school = null;
        for (JsonObject u : BankData.list(data.root, "universities"))
            if (str(u, "id").equals(field("REASON.ISSUE")))
                school = u;
        if (school == null)
            return error("REASON.ISSUE: SCHOOL NOT FOUND");
        JsonObject student = null;
        for (JsonObject st : BankData.list(school, "students"))
            if (str(st, "id").equals(field("AT.UNIQUE.ID")))
                student = st;
        String deal = request.param("transactionId");
        if (!"PROCESS".equals(request.param("ofsOperation"))) {
            java.util.List<String[]> fields = new java.util.ArrayList<>(java.util.Arrays.asList(new String[][]{
                    {"companyId", str(data.bank(), "companyId")},
                    {"tabv1", str(school, "id")}, {"tabv1.3", str(school, "name")}, {"tabv3", field("DEBIT.ACCT.NO")},
                    {"tabv7", str(school, "account")}, {"tabv9", ""}, {"tabv11", ""}, {"tabv12", ""},
                    {"tabv15", "Tuition " + field("AT.UNIQUE.ID")}, {"tabv17", field("ORDERING.CUST")}, {"tabv19", field("COMMISSION.CODE")},
                    {"tabv25", field("VERSION.AUTH")}}));
            // the form comes back with its errors part (field and message), empty when the values are valid
            String fn = "", message = "";
            if (!field("AT.UNIQUE.ID").isEmpty() && student == null) {
                fn = "AT.UNIQUE.ID";
                message = "STUDENT NOT FOUND";
            } else if (student != null) {
                fields.addAll(java.util.Arrays.asList(new String[][]{{"tabv2", str(student, "id")}, {"tabv2.3", str(student, "name")},
                        {"tabv8", str(student, "currency")}, {"tabv10", BankData.plain(BankData.num(student, "due"))},
                        {"tabv26", str(student, "partial")}}));
            }
            return Xml.inWindow(Xml.record(deal, fields.toArray(new String[0][])),
                    new String[]{"MainTopic2tserrorserror1fn", fn}, new String[]{"MainTopic2tserrorserror1errormessage", message});
        }
        if (student == null)
            return tuitionError("AT.UNIQUE.ID", "STUDENT NOT FOUND");
        if (!deal.isEmpty() && BOOKED.equals(session.deals.get(deal)))
            return tuitionError("@ID", "RECORD ALREADY PROCESSED");
        double amount = BankData.parseAmount(field("CREDIT.AMOUNT"));
        if (Double.isNaN(amount) || amount <= 0 || amount > BankData.num(student, "due"))
            return tuitionError("CREDIT.AMOUNT", "AMOUNT NOT ALLOWED");
        JsonObject debit = data.account(field("DEBIT.ACCT.NO"));
        if (debit == null || data.owner(debit) != customer)
            return tuitionError("DEBIT.ACCT.NO", "ACCOUNT NOT ALLOWED");
        BankData.Booking b = data.transfer(str(debit, "number"), str(school, "account"), amount, str(student, "currency"),
                "Tuition " + str(student, "id"), true);
        if (!b.error.isEmpty())
            return tuitionError("DEBIT.ACCT.NO", b.error);
        student.addProperty("due", BankData.num(student, "due") - amount);
        if (!deal.isEmpty())
            session.deals.put(deal, BOOKED);
        return Xml.application("Tuition payment successful", b.ref, "", "", "", new String[][]{
                {"DEBIT.ACCT.NO", str(debit, "number")}, {"CREDIT.ACCT.NO", str(school, "account")},
                {"CREDIT.AMOUNT", BankData.money(amount)}, {"AT.UNIQUE.ID", str(student, "id")}});
    }

    /**
     * A wedding gift (AI.WEDDING): AT.UNIQUE.ID is an account of a couple's gift list (a customer with
     * weddingSides). BUILD answers the record: the list's account in CURRENCY (AT.UNIQUE.ID, CREDIT.CUSTOMER),
     * the rate, the couple's number (tabv3, for the sides) and the payer's mobile (tabv9); PROCESS pays the gift.
     */
    private String wedding() {
        JsonObject list = data.account(field("AT.UNIQUE.ID"));
        JsonObject couple = list == null ? null : data.owner(list);
        if (!field("AT.UNIQUE.ID").isEmpty() && (couple == null || !couple.has("weddingSides")))
            return weddingError("AT.UNIQUE.ID", "WEDDING ACCOUNT NOT FOUND");
        JsonObject debit = data.account(field("DEBIT.ACCT.NO"));
        if (debit == null || data.owner(debit) != customer)
            return weddingError("DEBIT.ACCT.NO", "ACCOUNT NOT ALLOWED");
        String currency = field("CURRENCY"), side = field("WEDDING.SIDE"), sideName = "";
        for (JsonObject a : couple == null ? new java.util.ArrayList<JsonObject>() : BankData.list(couple, "accounts"))
            if (str(a, "currency").equals(currency))
                list = a;
        for (JsonObject s : couple == null ? new java.util.ArrayList<JsonObject>() : BankData.list(couple, "weddingSides"))
            if (str(s, "code").equals(side))
                sideName = str(s, "name");
        String mobile = field("WEDDING.MOBILE").isEmpty() ? str(customer, "phone") : field("WEDDING.MOBILE");
        boolean book = "PROCESS".equals(request.param("ofsOperation"));
        String deal = request.param("transactionId").startsWith("FT") ? request.param("transactionId") : data.newId("FT");
        if (book && BOOKED.equals(session.deals.get(deal)))
            return weddingError("@ID", "RECORD ALREADY PROCESSED");
        double amount = BankData.parseAmount(field("LOCAL.AMOUNT"));
        BankData.Booking b = list == null || Double.isNaN(amount) ? null
                : data.transfer(str(debit, "number"), str(list, "number"), amount, currency, "Wedding gift to " + str(couple, "name"), book);
        String error = b == null ? (book ? "INPUT MISSING OR ZERO AMOUNT" : "") : b.error;
        String fn = error.isEmpty() ? "" : error.contains(":") ? error.substring(0, error.indexOf(':')) : b == null ? "LOCAL.AMOUNT" : "DEBIT.ACCT.NO";
        if (book && !error.isEmpty())
            return weddingError(fn, error);
        boolean cross = b != null && b.debitCurrency != null && !b.debitCurrency.equals(b.creditCurrency);
        java.util.List<String[]> fields = new java.util.ArrayList<>(java.util.Arrays.asList(new String[][]{
                {"DEBIT.ACCT.NO", str(debit, "number")}, {"AT.UNIQUE.ID", list == null ? "" : str(list, "number")},
                {"CREDIT.CUSTOMER", list == null ? "" : str(list, "number")}, {"CURRENCY", currency},
                {"LOCAL.AMOUNT", field("LOCAL.AMOUNT")}, {"WEDDING.SIDE", side}, {"AT.AUTH.CDE", field("AT.AUTH.CDE")},
                {"WEDDING.MOBILE", mobile}, {"LOCAL.EXCH.RATE", cross ? String.format(Locale.US, "%.6f", b.rate) : ""},
                {"LOCAL.CVAMOUNT", cross ? plain(b.debitCurrency.equals(currency) ? b.creditAmount : b.debitAmount) : ""}}));
        for (int n = 1; request.params.containsKey("fieldName:ORDERING.CUST:" + n); n++)
            fields.add(new String[]{"ORDERING.CUST", field("ORDERING.CUST:" + n)});
        if (!book)
            return Xml.inWindow(Xml.application("", deal, error, "", "", fields.toArray(new String[0][])),
                    new String[]{"MainTopic2tserrorserror1fn", fn}, new String[]{"companyId", str(data.bank(), "companyId")}, new String[]{"tabv1", str(debit, "number")},
                    new String[]{"tabv2", couple == null ? "" : str(couple, "name")}, new String[]{"tabv3", couple == null ? "" : str(couple, "customerId")},
                    new String[]{"tabv4", list == null ? "" : str(list, "number")}, new String[]{"tabv9", mobile});
        session.deals.put(deal, BOOKED);
        fields.add(new String[]{"CREDIT.ACCT.NO", str(list, "number")});
        fields.add(new String[]{"CREDIT.AMOUNT", BankData.money(b.creditAmount)});
        return Xml.inWindow(Xml.application("Wedding payment successful", b.ref, "", "", "", fields.toArray(new String[0][])),
                new String[]{"tabv1.3", sideName}, new String[]{"tabv3", mobile});
    }

    /** A wedding gift's refusal: its errors part (field and message), as the wedding screens read it. */
    private static String weddingError(String fn, String message) {
        return Xml.inWindow(error(message), new String[]{"MainTopic2tserrors", fn + ": " + message},
                new String[]{"MainTopic2tserrorserror1", message}, new String[]{"MainTopic2tserrorserror1fn", fn});
    }

    /** A beneficiary's refusal: the error also as the first error, which the foreign beneficiary's dialog shows. */
    private static String beneficiaryError(String text) {
        return Xml.inWindow(error(text), new String[]{"MainTopic2tserrorserror1", text});
    }

    /** A tuition payment's refusal: the field and its message, and no override to accept. */
    private String tuitionError(String fn, String message) {
        return Xml.inWindow(error(message), new String[]{"MainTopic2tserrorserror1fn", fn}, new String[]{"MainTopic4tsoverridesAcceptAction", ""});
    }

    /** A credit card's payment from a current account: the debit account pays the card's unpaid balance down. */
    private String cardPayment() {
        JsonObject card = null;
        for (JsonObject c : BankData.list(customer, "cards"))
            if (str(c, "number").equals(field("CARD.ISSUE.ID")))
                card = c;
        if (card == null)
            return error("CARD.ISSUE.ID: CARD NOT FOUND");
        JsonObject debit = data.account(field("DEBIT.ACC"));
        if (debit == null || data.owner(debit) != customer)
            return error("DEBIT.ACC: ACCOUNT NOT ALLOWED");
        // an OFS amount is a plain number: one with thousands separators is refused, as the bank refuses it
        double amount = field("DEBIT.AMT").matches("\\d+(\\.\\d*)?") ? Double.parseDouble(field("DEBIT.AMT")) : Double.NaN;
        if (Double.isNaN(amount) || amount <= 0)
            return error("DEBIT.AMT: INPUT MISSING OR ZERO AMOUNT");
        double debitAmount = data.convert(amount, str(card, "currency"), str(debit, "currency"));
        if (BankData.num(debit, "balance") < debitAmount)
            return error("Insufficient balance in account " + str(debit, "number"));
        String ref = data.newId("FT");
        String number = str(card, "number");
        data.post(debit, -debitAmount, "Card payment " + number.substring(Math.max(0, number.length() - 4)), ref);
        card.addProperty("balance", BankData.num(card, "balance") - amount);
        return Xml.application("Credit Card Payment Successful", ref, "", "", "", new String[][]{
                {"CARD.ISSUE.ID", number}, {"DEBIT.ACC", str(debit, "number")}, {"DEBIT.AMT", BankData.money(amount)},
                {"UNPAID.ACC.BAL", BankData.money(BankData.num(card, "balance"))}});
    }

    /** A cheque book request: it joins the customer's requests. */
    private String chequeBook() {
        String id = request.param("transactionId").isEmpty() ? data.newId("CHQ") : request.param("transactionId");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("date", BankData.today().format(BankData.ISO));
        r.addProperty("type", "Cheque book");
        r.addProperty("status", "Pending");
        // the type's name and the account picked on the chequebook screen (its DRILL)
        String type = field("BLF.CHEQUE.TYPE");
        for (JsonObject t : BankData.list(data.root, "chequeTypes"))
            if (str(t, "code").equals(type))
                type = str(t, "name");
        r.addProperty("details", type + (session.picked == null ? "" : " for " + str(session.picked, "number")));
        array(customer, "requests").add(r);
        return Xml.application(PROCESSED, id, "", "", "", null);
    }

    /**
     * A mobile top-up: BUILD checks the number and answers the record the confirmation screen reads
     * (credit tabv1, price tabv2, account tabv3, plan tabv4/5, operator tabv6, number tabv7, rate
     * tabv8, amount in the account's currency tabv9); PROCESS debits the account.
     */
    private String mobileRecharge() {
        String number = field("MOBILE.NUMBER");
        JsonObject account = data.account(field("ACCOUNT.NUMBER"));
        JsonObject offer = null;
        for (JsonObject o : BankData.list(data.root, "rechargeOffers"))
            if (str(o, "id").equals(field("RECHARGE.PLAN.ID")))
                offer = o;
        if (account == null || data.owner(account) != customer)
            return error("ACCOUNT.NUMBER: ACCOUNT NOT ALLOWED");
        if (offer == null)
            return error("RECHARGE.PLAN.ID: PLAN NOT FOUND");
        if (!number.matches("(03|7[0169]|8[16])[0-9]{6}"))
            return error("MOBILE.NUMBER: NOT AN ALFA NUMBER");
        String ccy = str(account, "currency");
        if (!field("CURRENCY").equals(ccy))
            return error("CURRENCY: NOT THE ACCOUNT'S CURRENCY " + ccy);
        double amount = data.convert(BankData.num(offer, "price"), "USD", ccy);
        String id = request.param("transactionId");
        String[][] values = {{"tabv1", plain(BankData.num(offer, "credit"))}, {"tabv2", plain(BankData.num(offer, "price"))},
                {"tabv3", str(account, "number")}, {"tabv4", str(offer, "id")}, {"tabv5", str(offer, "name")},
                {"tabv6", str(offer, "operator")}, {"tabv7", number}, {"tabv8", plain(data.perUsd(ccy))}, {"tabv9", plain(amount)}};
        if (!"PROCESS".equals(request.param("ofsOperation")))
            return Xml.record(id, values);
        if (BankData.num(account, "balance") < amount)
            return error("Insufficient balance in account " + str(account, "number"));
        data.post(account, -amount, "Mobile top-up " + number, id);
        return Xml.application("Your Mobile TopUp was successful", id, "", "", "", null);
    }

    private String accountName() {
        String number = request.param("transactionId");
        JsonObject account = data.account(number);
        if (account == null || data.owner(account) != customer)
            return error("@ID: ACCOUNT NOT FOUND");
        String name = field("AI.NAME");
        if (name.isEmpty())
            return error("AI.NAME: INPUT MISSING");
        account.addProperty("nickname", name);
        return Xml.application("Your Account Name has been changed", number, "", "", "", new String[][]{{"AI.NAME", name}});
    }

    private String card(String version) {
        String number = request.param("transactionId");
        JsonObject card = null;
        for (JsonObject c : BankData.list(customer, "cards"))
            if (str(c, "number").endsWith(BankData.clean(number)) || number.endsWith(str(c, "number")))
                card = c;
        if (card == null)
            return error("@ID: CARD NOT FOUND");
        if (version.contains("BLOCKED")) {
            // a block and an unblock both send the countries that stay blocked, with their reasons
            // (BLF.BLOCK.CNT:n, BLF.BLK.REASON:n, spaces sent as '+')
            JsonArray blocked = new JsonArray();
            JsonArray reasons = new JsonArray();
            for (int n = 1; request.params.containsKey("fieldName:BLF.BLOCK.CNT:" + n); n++) {
                String country = field("BLF.BLOCK.CNT:" + n);
                if (country.isEmpty())
                    continue;
                blocked.add(country);
                reasons.add(field("BLF.BLK.REASON:" + n).replace('+', ' '));
            }
            card.add("blockedCountries", blocked);
            card.add("blockReasons", reasons);
        } else {
            // BLF.AI.SUS.ACTIVE: suspends an active card, reactivates a suspended one; the reason is NOTES:2
            boolean active = "ACTIVE".equals(str(card, "status"));
            card.addProperty("status", active ? "SUSPENDED" : "ACTIVE");
            card.addProperty("statusReason", active ? field("NOTES:2").replace("(null)", "").replace('+', ' ') : "");
        }
        return Xml.application(PROCESSED, str(card, "number"), "", "", "", null);
    }
}
