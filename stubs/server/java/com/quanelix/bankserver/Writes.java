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
 * account nicknames and card blocks, each checked against and booked into the books.
 */
final class Writes {

    static final String PROCESSED = "Your transaction has been processed";
    static final String MESSAGE_SENT = "Your Message was sent to the branch";
    static final String FOR_APPROVAL = "Your request was sent for approval";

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
                    return fundsTransfer(version);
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
        String narrative = field("PAYMENT.DETAILS");
        if (narrative.equals("."))
            narrative = "";
        BankData.Booking b = data.transfer(from, to, amount, currency, narrative, book);
        if (!b.error.isEmpty())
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
                {"LOCAL.EXCH.RATE", b.debitCurrency.equals(b.creditCurrency) ? "" : String.format(Locale.US, "%.6f", b.rate)},
                {"LOCAL.CVAMOUNT", b.debitCurrency.equals(b.creditCurrency) ? "" : plain(b.debitCurrency.equals(currency) ? b.creditAmount : b.debitAmount)},
        };
        if (!book)
            return Xml.application("", request.param("transactionId"), "", "", "", fields);
        session.deals.remove(request.param("transactionId"));
        return Xml.application(PROCESSED, b.ref, "", "", "", fields);
    }

    private String beneficiary(String version) {
        String function = request.param("ofsFunction");
        String id = request.param("transactionId");
        JsonArray list = array(customer, "beneficiaries");
        if (function.equals("R") || function.equals("D") || version.contains("DEL")) {
            for (Iterator<com.google.gson.JsonElement> it = list.iterator(); it.hasNext(); )
                if (str(it.next().getAsJsonObject(), "id").equals(id)) {
                    it.remove();
                    return Xml.application(PROCESSED, id, "", "", "", null);
                }
            return error("@ID: RECORD NOT FOUND");
        }
        String account = BankData.clean(field("BEN.ACCT.NO"));
        String nickname = field("NICKNAME");
        if (account.isEmpty())
            return error("BEN.ACCT.NO: INPUT MISSING");
        if (nickname.isEmpty())
            return error("NICKNAME: INPUT MISSING");
        boolean local = !version.contains("NONBLF");
        JsonObject target = data.account(account);
        if (local && target == null)
            return error("BEN.ACCT.NO: ACCOUNT DOES NOT EXIST");
        JsonObject ben = null;
        for (com.google.gson.JsonElement e : list)
            if (str(e.getAsJsonObject(), "id").equals(id))
                ben = e.getAsJsonObject();
        // a new beneficiary is answered "…for approval." (the stand-in approves at once), a change without the stop
        String header = ben == null ? FOR_APPROVAL + "." : FOR_APPROVAL;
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
        ben.addProperty("bank", local ? "NorthBank" : (field("BK.NAME.1") + " " + field("BIC")).trim());
        ben.addProperty("type", local ? "LOCAL" : "FOREIGN");
        return Xml.application(header, str(ben, "id"), "", "", "", new String[][]{
                {"NICKNAME", nickname}, {"BEN.ACCT.NO", account}, {"NAME.1", field("NAME.1").isEmpty() ? name : field("NAME.1")},
                {"NAME.2", field("NAME.2")}, {"BIC", field("BIC")}, {"BK.NAME.1", field("BK.NAME.1")},
                {"PAYMENT.DETAILS", field("PAYMENT.DETAILS")}, {"BEN.CUS.REL", field("BEN.CUS.REL")}});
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
        m.addProperty("subject", subject.isEmpty() ? "Re: " + field("PARENT.MESSAGE.ID") : subject);
        m.addProperty("body", text);
        m.addProperty("read", true);
        array(boxes, "sent").add(m);
        return Xml.application(MESSAGE_SENT, str(m, "id"), "", "", "", new String[][]{{"SUBJECT", str(m, "subject")}});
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
        account.addProperty("renewalCode", mode);
        account.addProperty("renewal", mode.equals("P") ? "RENEW PRINCIPAL" : mode.equals("PI") ? "RENEW PRINCIPAL AND INTEREST" : "DO NOT RENEW");
        return Xml.application("Your TDA conditions have been modified.", number, "", "", "", null);
    }

    /** A cheque book request: it joins the customer's requests. */
    private String chequeBook() {
        String id = request.param("transactionId").isEmpty() ? data.newId("CHQ") : request.param("transactionId");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("date", BankData.today().format(BankData.ISO));
        r.addProperty("type", "Cheque book");
        r.addProperty("status", "Pending");
        r.addProperty("details", (field("BLF.CHEQUE.TYPE") + " " + field("ISSUER.BRANCH")).trim());
        array(customer, "requests").add(r);
        return Xml.application(PROCESSED, id, "", "", "", null);
    }

    private String accountName() {
        String number = request.param("transactionId");
        JsonObject account = data.account(number);
        if (account == null || data.owner(account) != customer)
            return error("@ID: ACCOUNT NOT FOUND");
        String name = field("AI.NAME");
        if (name.isEmpty())
            return error("AI.NAME: INPUT MISSING");
        account.addProperty("name", name);
        return Xml.application(PROCESSED, number, "", "", "", new String[][]{{"AI.NAME", name}});
    }

    private String card(String version) {
        String number = request.param("transactionId");
        JsonObject card = null;
        for (JsonObject c : BankData.list(customer, "cards"))
            if (str(c, "number").endsWith(BankData.clean(number)) || number.endsWith(str(c, "number")))
                card = c;
        if (card == null)
            return error("@ID: CARD NOT FOUND");
        JsonArray blocked = array(card, "blockedCountries");
        String country = field("COUNTRY");
        if (version.contains("UNBLOCKED")) {
            for (Iterator<com.google.gson.JsonElement> it = blocked.iterator(); it.hasNext(); )
                if (it.next().getAsString().equals(country))
                    it.remove();
        } else if (version.contains("BLOCKED")) {
            if (!country.isEmpty())
                blocked.add(country);
        } else {
            card.addProperty("status", "ACTIVE");
        }
        return Xml.application(PROCESSED, str(card, "number"), "", "", "", null);
    }
}
