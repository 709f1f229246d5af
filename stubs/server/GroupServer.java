// Stand-in for the group and push servers (README). Over HTTP on 8360 it answers init, checkunion,
// get_fans_status and mvto_gh (which moves the user) from the data file's users, kept in memory.
// On 8361 it takes the app's frames (a 4-byte length, then the bytes) and sends each line
// "<group qid> <text>" of its standard input as a frame to the sockets subscribed to that group.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class GroupServer {
    /** Q cookie -> the user's fields, named in the data file's first line. */
    static final Map<String, String[]> users = new ConcurrentHashMap<>();
    static final Map<String, Set<DataOutputStream>> subscribers = new ConcurrentHashMap<>();
    static final int port = 8360;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] user = line.split("\\s+");
            if (user.length == 6 && !line.startsWith("#")) {
                users.put(user[0], user);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", GroupServer::answer);
        http.start();
        ServerSocket push = new ServerSocket(port + 1);
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = push.accept();
                    new Thread(() -> read(socket)).start();
                }
            } catch (IOException e) {
                System.out.println(e);
            }
        }).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] message = (line + " ").split(" ", 2);
            byte[] frame = message[1].trim().getBytes("UTF-8");
            for (DataOutputStream out : subscribers.getOrDefault(message[0], Set.of())) {
                try {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    subscribers.get(message[0]).remove(out);
                }
            }
        }
    }

    static void answer(HttpExchange exchange) throws IOException {
        String marker = exchange.getRequestURI().getPath().substring(1);
        String qid = String.valueOf(exchange.getRequestURI().getQuery()).replace("qid=", "");
        String q = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).replaceAll("^Q=([^;]*).*", "$1");
        String[] user = users.get(q);
        String body = marker.equals("init") ? "{\"ip\":\"127.0.0.1\",\"port\":" + (port + 1) + "}"
                : user == null ? "{}"
                : switch (marker) {
                    case "checkunion" -> String.format(
                            "{\"leader_flag\":\"%s\",\"guild_id\":\"%s\",\"guild_name\":\"%s\",\"valid\":%b,\"status\":%s}",
                            user[3], user[1].replace("-", ""), user[2].replace("-", ""), !user[1].equals("-"), user[4]);
                    case "get_fans_status" -> "{\"status\":" + user[5] + ",\"message\":\"请先绑定手机\"}";
                    case "mvto_gh" -> move(user, qid);
                    default -> "{}";
                };
        System.out.println(marker + " Q=" + q + " " + qid + " -> " + body);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static synchronized String move(String[] user, String qid) {
        if (user[3].equals("1") && !user[1].equals(qid)) {
            return "{\"code\":1,\"message\":\"请先解散你的公会\"}";
        }
        user[2] = qid;
        for (String[] leader : users.values()) {
            if (leader[1].equals(qid) && leader[3].equals("1")) {
                user[2] = leader[2];
            }
        }
        user[1] = qid;
        user[4] = "0";
        return "{\"code\":0}";
    }

    static void read(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                String key = new String(frame, "UTF-8");
                System.out.println("push socket got " + key);
                if (key.startsWith("subscribe:")) {
                    subscribers.computeIfAbsent(key.substring(10), k -> ConcurrentHashMap.newKeySet()).add(out);
                }
            }
        } catch (IOException e) {
            System.out.println("push socket closed");
        }
    }
}
