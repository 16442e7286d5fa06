/*
 * Answers the bank server's core-banking paths and keeps login sessions in memory, keyed by a
 * random hexadecimal cookie id. A login moves a session through stages: pinLogin sets PIN_OK and
 * records the SMS code that lastSms returns, and otpLogin or tokenLogin issue a one-time ticket
 * and set TICKET. auth then accepts that ticket, or a token code plus PIN, and sets the cookie's
 * session for that user, or a new one, to AUTH. Only AUTH sessions, found by cookie or by the
 * Bearer access token that sessionInfo issues, reach the BrowserServlet, which hands enquiries and
 * writes to Enquiries and Writes.
 */
package com.quanelix.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.quanelix.bankserver.BankData.str;

/**
 * The core-banking side: the login pages under ARC/ (PIN + SMS one-time password, token login,
 * the form-based authentication, signUser) and the BrowserServlet that answers enquiries
 * (OFS.ENQUIRY) and writes (OFS.APPLICATION, OS.NEW.DEAL) from the bank's books.
 */
final class CoreBanking {

    /** One server session (the JSESSIONID cookie). */
    static final class Session {
        final String id;
        String user;
        String stage = "";         // PIN_OK (waiting for the SMS code), TICKET, AUTH
        String otp = "";
        String ticket = "";
        String accessToken = "";
        String refreshToken = "";
        JsonObject drilled;        // the account picked by the last DRILL
        JsonObject picked;         // the record picked by the last DRILL of a services list (Ogero line, chequebook or top-up account, card)
        List<JsonObject> listed = new ArrayList<>(); // the rows of the last SWIFT statement, which a DRILL of a row picks
        final Map<String, String> deals = new ConcurrentHashMap<>(); // new-deal id -> application

        Session(String id) {
            this.id = id;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    String lastSms(String user) {
        return user == null ? null : sms.get(user.toLowerCase(Locale.US));
    }

    private BankData data() {
        return BankServer.data;
    }

    private Session newSession(String user) {
        String id = Long.toHexString(random.nextLong()).toUpperCase(Locale.US) + Long.toHexString(random.nextLong()).toUpperCase(Locale.US);
        Session s = new Session(id);
        s.user = user;
        sessions.put(id, s);
        return s;
    }

    /** The logged-in session named by a cookie, else by the access token. */
    private Session session(BankServer.Request request) {
        for (String id : request.sessionCookies()) {
            Session s = sessions.get(id);
            if (s != null && "AUTH".equals(s.stage))
                return s;
        }
        return sessionByToken(request.header("Authorization"));
    }

    /** The session of a login step (any stage) named by a cookie. */
    private Session loginSession(BankServer.Request request, String stage) {
        for (String id : request.sessionCookies()) {
            Session s = sessions.get(id);
            if (s != null && (stage == null || stage.equals(s.stage)))
                return s;
        }
        return null;
    }

    Session sessionByToken(String token) {
        if (token == null || token.isEmpty())
            return null;
        String t = token.startsWith("Bearer ") ? token.substring(7) : token;
        for (Session s : sessions.values())
            if (t.equals(s.accessToken) && "AUTH".equals(s.stage))
                return s;
        return null;
    }

    Session sessionByRefresh(String token) {
        for (Session s : sessions.values())
            if (!s.refreshToken.isEmpty() && s.refreshToken.equals(token))
                return s;
        return null;
    }

    BankServer.Reply handle(BankServer.Request request) {
        String path = request.path;
        String leaf = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/servlet/BrowserServlet"))
            return browserServlet(request);
        switch (leaf) {
            case "PinLogin":
                return path.startsWith("/FR-DEMO/") ? demoLogin(request) : pinLogin(request);
            case "OtpLogin":
                return otpLogin(request);
            case "TokenLogin":
                return tokenLogin(request);
            case "Auth":
            case "TokenAuthLogin":
                return auth(request);
            case "signUser":
                return signUser(request);
            case "changePinSMS":
            case "changePinToken":
                return changePin(request);
            case "termsandconditions.jsp":
                return BankServer.Reply.text("<html><body><h3>Terms and conditions</h3><p>E-banking is offered under the bank's general terms.</p></body></html>");
            default:
                return BankServer.Reply.status(404, "text/plain", "Not found: " + path);
        }
    }

    // ===== login =====

    private static String maskPhone(String phone) {
        if (phone.length() < 4)
            return phone;
        return phone.substring(0, Math.min(7, phone.length() - 3)) + " *** " + phone.substring(phone.length() - 3);
    }

    /** SMS mode, step 1: user + PIN; the server texts a one-time password to the customer. */
    private BankServer.Reply pinLogin(BankServer.Request request) {
        JsonObject c = data().customer(request.param("UserId"));
        if (c == null || str(c, "pin").isEmpty() || !str(c, "pin").equals(request.param("UserPin")))
            return BankServer.Reply.text("<html><body>Authentication Error: User credentials mismatch</body></html>");
        Session s = newSession(str(c, "user"));
        s.stage = "PIN_OK";
        s.otp = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        // the app's SMS reader keeps the first run of digits of the text, so the code comes first
        String text = "Your e-banking code is " + s.otp;
        sms.put(s.user.toLowerCase(Locale.US), text);
        System.out.println("[bank-server] SMS to " + str(c, "phone") + ": " + text);
        return BankServer.Reply.text("<html><body>A one-time password was sent by SMS to " + maskPhone(str(c, "phone")) + "</body></html>").cookie(s.id);
    }

    private String formBasedAuthentication(Session s) {
        s.ticket = Long.toHexString(random.nextLong()).toUpperCase(Locale.US);
        s.stage = "TICKET";
        return "<html><body><script>doFormBasedAuthentication(\"" + s.user + "\",\"" + s.ticket + "\");</script></body></html>";
    }

    /** SMS mode, step 2: the code from the SMS, on the session of step 1. */
    private BankServer.Reply otpLogin(BankServer.Request request) {
        Session s = loginSession(request, "PIN_OK");
        if (s == null || !s.otp.equals(request.param("otp").trim()))
            return BankServer.Reply.text("<html><body>Invalid one-time password</body></html>");
        return BankServer.Reply.text(formBasedAuthentication(s)).cookie(s.id);
    }

    /** Token mode (the login page's form): user, token code and PIN. */
    private BankServer.Reply tokenLogin(BankServer.Request request) {
        JsonObject c = data().customer(request.param("UserId"));
        if (c == null || str(c, "pin").isEmpty() || str(c, "token").isEmpty() || !str(c, "pin").equals(request.param("Pin"))
                || !str(c, "token").equals(request.param("OneTimePassword_combination")))
            return BankServer.Reply.text("<html><body>Wrong credentials</body></html>");
        Session s = newSession(str(c, "user"));
        return BankServer.Reply.text(formBasedAuthentication(s)).cookie(s.id);
    }

    /**
     * The final login: user + the one-time ticket from the form-based step (or, for the token
     * mode without the login page, user + token code + PIN). Answers the login XML.
     */
    private BankServer.Reply auth(BankServer.Request request) {
        String user = request.param("username");
        JsonObject c = data().customer(user);
        boolean ok = false;
        if (c != null) {
            if (!request.param("otp").isEmpty() || !request.param("pin").isEmpty()) {
                ok = !str(c, "token").isEmpty() && !str(c, "pin").isEmpty() && str(c, "token").equals(request.param("otp")) && str(c, "pin").equals(request.param("pin"));
            } else {
                for (Session s : sessions.values())
                    if ("TICKET".equals(s.stage) && s.user.equalsIgnoreCase(user) && s.ticket.equals(request.param("password"))) {
                        s.stage = "USED";
                        ok = true;
                    }
            }
        }
        if (!ok)
            return BankServer.Reply.xml(Xml.HEAD + "<login>" + Xml.el("success", "0") + Xml.el("user", user)
                    + Xml.el("companyId", "") + Xml.el("company", "") + Xml.el("skin", "") + Xml.el("release", "")
                    + Xml.el("nextStage", "") + Xml.el("windowtitle", "Authentication failed") + "</login>");
        // the session of the earlier login steps (its cookie) goes on as the logged-in session
        Session s = null;
        for (String id : request.sessionCookies()) {
            Session old = sessions.get(id);
            if (old != null && old.user != null && old.user.equalsIgnoreCase(str(c, "user")))
                s = old;
        }
        if (s == null)
            s = newSession(str(c, "user"));
        s.stage = "AUTH";
        JsonObject bank = data().bank();
        String profile = str(c, "profile");
        String xml = Xml.HEAD + "<login>" + Xml.el("success", "1") + Xml.el("user", str(c, "user"))
                + Xml.el("companyId", str(bank, "companyId")) + Xml.el("company", str(bank, "company"))
                + Xml.el("skin", profile.toUpperCase(Locale.US).replace(' ', '_'))
                + Xml.el("release", str(c, "customerId")) + Xml.el("nextStage", "HOME")
                + Xml.el("windowtitle", profile) + "</login>";
        return BankServer.Reply.xml(xml).cookie(s.id);
    }

    /** The PFM/REST session for the logged-in user (SessionInfo JSON). */
    private BankServer.Reply signUser(BankServer.Request request) {
        Session s = session(request);
        if (s == null)
            return BankServer.Reply.status(401, "application/json", "{\"error\":true,\"message\":\"Not logged in\"}");
        return BankServer.Reply.json(sessionInfo(s).toString());
    }

    JsonObject sessionInfo(Session s) {
        JsonObject c = data().customer(s.user);
        s.accessToken = "AT" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.refreshToken = "RT" + Long.toHexString(random.nextLong());
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.accessToken);
        o.addProperty("refresh_token", s.refreshToken);
        o.addProperty("refresh_token_header", "Basic " + s.id);
        o.addProperty("expires_in", "3600");
        o.addProperty("enrollementStartDate", c.has("pfm") && c.get("pfm").getAsBoolean() ? "2026-01-01" : "");
        JsonArray linked = new JsonArray();
        for (JsonObject a : data().accounts(c, "CURRENT"))
            linked.add(str(a, "number"));
        o.add("linkedAccounts", linked);
        JsonObject state = new JsonObject();
        state.addProperty("PFM", c.has("pfm") && c.get("pfm").getAsBoolean());
        JsonArray portfolios = c.has("portfolioIds") ? c.getAsJsonArray("portfolioIds") : new JsonArray();
        state.addProperty("portfolio", portfolios.size() > 0);
        state.addProperty("Fitness", false);
        state.add("portfolioIds", portfolios);
        o.add("userState", state);
        JsonObject details = new JsonObject();
        details.addProperty("user", str(c, "user"));
        details.addProperty("company", str(data().bank(), "company"));
        details.addProperty("companyId", str(data().bank(), "companyId"));
        details.addProperty("role", str(c, "profile"));
        o.add("userDetails", details);
        // the features that the customer's data turns on; the circular's number and the limit pop-up's title are the bank's
        JsonObject features = c.has("features") ? c.getAsJsonObject("features") : new JsonObject();
        JsonObject banner = new JsonObject();
        banner.addProperty("enabled", false);
        banner.addProperty("donation", features.has("donation") && features.get("donation").getAsBoolean());
        o.add("dashboardBanner", banner);
        for (String flag : new String[]{"showLimitsPopup", "showCircularTransfer", "showMecaniqueFeature"})
            o.addProperty(flag, features.has(flag) && features.get(flag).getAsBoolean());
        o.addProperty("limitsPopupFrequency", 0);
        o.addProperty("circularNumber", str(data().bank(), "circularNumber"));
        o.addProperty("limitsPopupSentence", str(data().bank(), "limitsPopupSentence"));
        return o;
    }

    /** The demo login: the demo user's credentials (FR-DEMO/user/demo) give a session. */
    private BankServer.Reply demoLogin(BankServer.Request request) {
        JsonObject c = data().customer(request.param("UserId"));
        if (c == null || !c.has("demo") || !str(c, "pin").equals(request.param("password")))
            return BankServer.Reply.status(401, "application/json", "{\"error\":true,\"message\":\"Invalid credentials\"}");
        Session s = newSession(str(c, "user"));
        s.stage = "AUTH";
        JsonObject o = sessionInfo(s);
        o.addProperty("user", s.user);
        o.addProperty("companyId", str(data().bank(), "companyId"));
        return BankServer.Reply.json(o.toString()).cookie(s.id);
    }

    private BankServer.Reply changePin(BankServer.Request request) {
        Session s = session(request);
        JsonObject c = s == null ? null : data().customer(s.user);
        if (c == null)
            return BankServer.Reply.text("<html><body>Error - Authentication error: your session has ended</body></html>");
        String old = request.param("OldPassword");
        String fresh = request.param("NewPassword");
        if (fresh.isEmpty() || !fresh.equals(request.param("ConfirmPassword")))
            return BankServer.Reply.text("<html><body>Pin and Confirm Pin does not match</body></html>");
        if (!str(c, "pin").equals(old))
            return BankServer.Reply.text("<html><body>Error - Authentication error</body></html>");
        synchronized (data()) {
            c.addProperty("pin", fresh);
        }
        return BankServer.Reply.text("<html><body>Credentials are successfully Changed</body></html>");
    }

    // ===== BrowserServlet =====

    private BankServer.Reply browserServlet(BankServer.Request request) {
        Session s = session(request);
        if (s == null || !"AUTH".equals(s.stage))
            return BankServer.Reply.status(401, "text/html", "<html><body>Your session has expired</body></html>");
        JsonObject c = data().customer(s.user);
        String type = request.param("requestType");
        String xml;
        switch (type) {
            case "DESTROY.SESSION":
                sessions.remove(s.id);
                xml = Xml.application("Session closed", "", "", "", "", null);
                break;
            case "UTILITY.ROUTINE":
                xml = newDeal(s, request);
                break;
            case "OFS.APPLICATION":
                xml = new Writes(data(), s, c).handle(request);
                break;
            case "OFS.OS.CONTEXT":
                xml = new Enquiries(data(), s, c).context(request);
                break;
            default:
                xml = new Enquiries(data(), s, c).handle(request);
                break;
        }
        if (Boolean.TRUE.equals(c.has("pfm") && c.get("pfm").getAsBoolean())
                && request.param("enqname").startsWith("BLF.ARC.CUS.STMTBOOK")) {
            // For customers in personal finance the statement comes wrapped with its PFM details.
            JsonObject wrapped = new JsonObject();
            wrapped.add("arc", new JsonPrimitive(xml));
            wrapped.add("pfm", BankServer.pfm.statementDetails(c, s.drilled));
            return BankServer.Reply.json(wrapped.toString());
        }
        return BankServer.Reply.xml(xml);
    }

    /** OS.NEW.DEAL: a fresh record id for the application named in routineArgs. */
    private String newDeal(Session s, BankServer.Request request) {
        String args = request.param("routineArgs");
        String app = args.split("[, ]")[0];
        String prefix;
        switch (app) {
            case "FUNDS.TRANSFER": prefix = "FT"; break;
            case "BENEFICIARY": prefix = "BEN"; break;
            case "EB.SECURE.MESSAGE": prefix = "MSG"; break;
            case "CHEQUE.ISSUE": prefix = "CHQ"; break;
            default: prefix = "DL"; break;
        }
        String id = data().newId(prefix);
        s.deals.put(id, args);
        // the new record's defaults, as the forms read them: a message goes to the customer's main
        // account's officer; a beneficiary has its transfer type and owning customer
        JsonObject c = data().customer(s.user);
        List<JsonObject> accounts = data().accounts(c, "CURRENT");
        String customerId = str(c, "customerId");
        String[][] defaults;
        switch (app) {
            case "EB.SECURE.MESSAGE":
                defaults = new String[][]{{"tabv1", accounts.isEmpty() ? "" : str(accounts.get(0), "number")},
                        {"tabv4", ""}, {"tabv5", customerId}, {"tabv6", ""}};
                break;
            case "BENEFICIARY":
                defaults = new String[][]{{"tabv1", args.contains("NONBLF") ? "OT" : "AC"},
                        {"tabv7", customerId}, {"tabv7.1", customerId},
                        {"tabv9", str(data().bank(), "bic")}, {"tabv10.1", str(data().bank(), "name")}};
                break;
            default:
                defaults = new String[][]{{"tabv1", ""}};
                break;
        }
        return Xml.record(id, defaults);
    }
}
