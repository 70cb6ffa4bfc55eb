package com.ralredor.fasttv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account service (QR login and user info), and for the phone that scans the QR code: the code's
 * content is this server's scan URL, and a GET of it confirms the ticket as the phone's user would.
 * Paths: /api/v1/login/ticket, /api/v1/login/poll, /api/v1/login/scan?ticket=T, /api/v1/user/info. The app sends
 * its parameters as request headers. The state (tickets, accounts) is shared by all instances: one server per JVM.
 */
public final class LoginHandler implements HttpHandler {

    static final class Ticket {
        final String ticket = UUID.randomUUID().toString().replace("-", "");
        final String nonce = UUID.randomUUID().toString().substring(0, 8);
        final String uuid;
        final long created = System.currentTimeMillis();
        volatile Account account;

        Ticket(String uuid) {
            this.uuid = uuid;
        }
    }

    static final class Account {
        final String userId;
        final long firstLoginTime = System.currentTimeMillis();
        volatile String authorization;
        volatile int logins;

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** Seconds between polls that a new ticket asks for. */
    public static volatile int pollingTime = 1;
    /** How long a ticket stays valid. */
    public static volatile long ticketLifetimeMs = 5 * 60 * 1000L;

    static final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    /** Accounts by the device (uuid) that logged in. */
    static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private final ApiServer server;

    public LoginHandler(ApiServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String json;
        if (path.endsWith("/login/ticket")) {
            json = ticket(header(exchange, "uuid"));
        } else if (path.endsWith("/login/poll")) {
            json = poll(header(exchange, "ticket"), header(exchange, "nonce"));
        } else if (path.endsWith("/login/scan")) {
            json = scan(ApiServer.query(exchange).get("ticket"));
        } else if (path.endsWith("/user/info")) {
            json = userInfo(header(exchange, "userid"), header(exchange, "authorization"));
        } else {
            ApiServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ApiServer.sendJson(exchange, json);
    }

    static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    String ticket(String uuid) {
        if (uuid.isEmpty()) {
            return "{\"errCode\":4000,\"msg\":\"no device id\"}";
        }
        Ticket t = new Ticket(uuid);
        tickets.put(t.ticket, t);
        String code = Integer.toHexString(t.ticket.hashCode());
        return "{\"errCode\":0,\"data\":{\"ticket\":\"" + t.ticket + "\",\"url\":\"" + server.base()
                + "/api/v1/login/scan?ticket=" + t.ticket + "\",\"code\":\"" + code + "\",\"pollingTime\":"
                + pollingTime + ",\"scanType\":1,\"extra\":{\"nonce\":\"" + t.nonce + "\"}}}";
    }

    static Ticket valid(String ticket) {
        Ticket t = tickets.get(ticket);
        if (t != null && System.currentTimeMillis() - t.created >= ticketLifetimeMs) {
            tickets.remove(ticket);
            return null;
        }
        return t;
    }

    static String poll(String ticket, String nonce) {
        Ticket t = valid(ticket);
        if (t == null || !t.nonce.equals(nonce)) {
            return "{\"errCode\":4004,\"msg\":\"ticket invalid\"}";
        }
        Account a = t.account;
        if (a == null) {
            return "{\"errCode\":6,\"msg\":\"waiting for scan\"}";
        }
        return "{\"errCode\":0,\"data\":{\"userid\":\"" + a.userId + "\",\"authorization\":\"" + a.authorization
                + "\",\"firstLoginTime\":" + a.firstLoginTime + "}}";
    }

    /** The phone's part: its user confirms the login; each login issues a new authorization. */
    static String scan(String ticket) {
        Ticket t = ticket == null ? null : valid(ticket);
        if (t == null) {
            return "{\"errCode\":4004,\"msg\":\"ticket invalid\"}";
        }
        Account a = accounts.computeIfAbsent(t.uuid, uuid -> new Account("u" + (accounts.size() + 1000)));
        synchronized (a) {
            a.logins++;
            a.authorization = UUID.randomUUID().toString().replace("-", "");
        }
        t.account = a;
        return "{\"errCode\":0,\"msg\":\"confirmed\"}";
    }

    static String userInfo(String userId, String authorization) {
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.userId.equals(userId)) {
                a = each;
            }
        }
        if (a == null || !authorization.equals(a.authorization)) {
            return "{\"errCode\":4001,\"msg\":\"authorization expired\"}";
        }
        long equity = a.firstLoginTime + 7 * 24 * 3600 * 1000L;
        return "{\"errCode\":0,\"data\":{\"userid\":\"" + a.userId + "\",\"nickname\":\"TV user " + a.userId
                + "\",\"headImgUrl\":\"\",\"sex\":0,\"activeTime\":" + a.firstLoginTime + ",\"activeProduct\":0"
                + ",\"loginDays\":" + a.logins + ",\"continuousLoginDays\":" + a.logins + ",\"equityTime\":" + equity
                + ",\"inviteType\":0,\"adEquityTime\":" + equity + ",\"getCoin\":" + (10 * a.logins) + "}}";
    }
}
