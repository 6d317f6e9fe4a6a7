// Stand-in for the e-mail delivery part of the program's remote service: it stores uploaded
// delivery zips (bills/<file> entries plus index.csv, ';'-separated ISO-8859-1), checks the
// parities of PrepareDelivery, verifies the sender's e-mail address with a code and releases the
// delivery in ReleaseDelivery, and answers GetInvalidReceivers. No mail is sent here: the
// verification codes and the e-mails that would go out are written as .eml files into <work>/mail.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.ServiceStandIn.Refusal;

final class DeliveryService {

    private static final String INDEX_FILE = "index.csv";
    private static final long CODE_VALIDITY_MS = 15 * 60 * 1000L;
    private static final Pattern EMAIL = Pattern.compile(
            "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}",
            Pattern.CASE_INSENSITIVE);

    private static final class PendingCode {
        final String code;
        final long sentAt;

        PendingCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }

        boolean isValid() {
            return System.currentTimeMillis() - sentAt < CODE_VALIDITY_MS;
        }
    }

    private final Path uploadDir;
    private final Path mailDir;
    private final Path verifiedFile;
    private final Properties verifiedSenders = new Properties();
    private final Map<String, PendingCode> pendingCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    DeliveryService(Path workDir) throws IOException {
        uploadDir = Files.createDirectories(workDir.resolve("uploads"));
        mailDir = Files.createDirectories(workDir.resolve("mail"));
        verifiedFile = workDir.resolve("verified-senders.properties");
        if (Files.exists(verifiedFile)) {
            try (Reader r = Files.newBufferedReader(verifiedFile, StandardCharsets.UTF_8)) {
                verifiedSenders.load(r);
            }
        }
    }

    // ---- upload ---------------------------------------------------------------------------

    JsonObject upload(InputStream body, String installationId) throws IOException {
        String uploadId = UUID.randomUUID().toString();
        long size;
        try (OutputStream out = Files.newOutputStream(zipFile(uploadId))) {
            size = body.transferTo(out);
        }
        Properties state = new Properties();
        state.setProperty("installationId", nullToEmpty(installationId));
        state.setProperty("size", Long.toString(size));
        storeState(uploadId, state);

        JsonObject result = new JsonObject();
        result.addProperty("uploadId", uploadId);
        result.addProperty("size", size);
        return result;
    }

    // ---- PrepareDelivery ------------------------------------------------------------------

    JsonObject prepareDelivery(JsonObject query, String installationId) throws IOException {
        String uploadId = string(query, "uploadId");
        Properties state = loadState(uploadId, installationId);
        JsonArray parities = query.has("parities") && query.get("parities").isJsonArray()
                ? query.getAsJsonArray("parities") : new JsonArray();

        try (ZipFile zip = new ZipFile(zipFile(uploadId).toFile())) {
            List<Map<String, String>> rows = readIndex(zip);
            if (rows.isEmpty()) {
                throw new Refusal(400, "The delivery holds no bills.");
            }
            if (rows.size() != parities.size()) {
                throw new Refusal(400, "Parity count " + parities.size() + " does not match the bill count " + rows.size() + ".");
            }
            MessageDigest sha256 = sha256();
            for (int i = 0; i < rows.size(); i++) {
                String file = rows.get(i).getOrDefault("FILE", "");
                byte[] bill = readEntry(zip, file);
                JsonObject parity = parities.get(i).getAsJsonObject();
                long length = parity.has("length") ? parity.get("length").getAsLong() : -1;
                byte[] digest = Base64.getDecoder().decode(string(parity, "sha256"));
                if (length != bill.length) {
                    throw new Refusal(400, "Bill " + (i + 1) + " (" + file + "): length " + bill.length + " differs from the parity " + length + ".");
                }
                if (!MessageDigest.isEqual(digest, sha256.digest(bill))) {
                    throw new Refusal(400, "Bill " + (i + 1) + " (" + file + "): SHA-256 differs from the parity.");
                }
            }
        }
        state.setProperty("prepared", "true");
        storeState(uploadId, state);

        JsonObject result = new JsonObject();
        result.addProperty("uploadId", uploadId);
        return result;
    }

    // ---- ReleaseDelivery ------------------------------------------------------------------

    JsonObject releaseDelivery(JsonObject query, String installationId) throws IOException {
        String uploadId = string(query, "uploadId");
        Properties state = loadState(uploadId, installationId);
        if (!"true".equals(state.getProperty("prepared"))) {
            throw new Refusal(409, "The delivery " + uploadId + " has not been prepared.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("uploadId", uploadId);
        if (state.containsKey("releasedAt")) {
            result.add("releaseInfo", releaseInfo(state));
            return result;
        }

        List<Map<String, String>> rows;
        try (ZipFile zip = new ZipFile(zipFile(uploadId).toFile())) {
            rows = readIndex(zip);
        }
        String sender = singleSender(rows);
        String senderKey = nullToEmpty(installationId) + " " + sender.toLowerCase(Locale.ROOT);
        JsonObject verification = query.has("emailVerification") && query.get("emailVerification").isJsonObject()
                ? query.getAsJsonObject("emailVerification") : null;

        if (!verifiedSenders.containsKey(senderKey)) {
            PendingCode pending = pendingCodes.get(senderKey);
            boolean hasValidCode = pending != null && pending.isValid();
            if (verification != null) {
                boolean right = hasValidCode
                        && sender.equalsIgnoreCase(string(verification, "email"))
                        && pending.code.equals(string(verification, "code").trim());
                result.addProperty("verificationSuccess", right);
                if (!right) {
                    result.add("challenge", hasValidCode
                            ? challenge(sender, false, false)
                            : sendCode(senderKey, sender, pending != null));
                    return result;
                }
                pendingCodes.remove(senderKey);
                verifiedSenders.setProperty(senderKey, Long.toString(System.currentTimeMillis()));
                try (Writer w = Files.newBufferedWriter(verifiedFile, StandardCharsets.UTF_8)) {
                    verifiedSenders.store(w, "sender addresses verified per installation");
                }
            } else {
                result.add("challenge", hasValidCode
                        ? challenge(sender, false, false)
                        : sendCode(senderKey, sender, pending != null));
                return result;
            }
        }

        long releasedAt = System.currentTimeMillis();
        int bccCount = writeBillMails(uploadId, rows, sender, releasedAt);
        state.setProperty("releasedAt", Long.toString(releasedAt));
        state.setProperty("billCount", Integer.toString(rows.size()));
        state.setProperty("bccCount", Integer.toString(bccCount));
        storeState(uploadId, state);
        result.add("releaseInfo", releaseInfo(state));
        return result;
    }

    private static String singleSender(List<Map<String, String>> rows) {
        Set<String> senders = new LinkedHashSet<>();
        for (Map<String, String> row : rows) {
            String s = row.getOrDefault("SENDER", "").trim();
            if (!s.isEmpty()) {
                senders.add(s.toLowerCase(Locale.ROOT));
            }
        }
        if (senders.size() != 1) {
            throw new Refusal(400, senders.isEmpty()
                    ? "The delivery names no sender address."
                    : "The delivery names several sender addresses: " + senders);
        }
        String sender = senders.iterator().next();
        if (!isValid(sender)) {
            throw new Refusal(400, "The sender address is not valid: " + sender);
        }
        return sender;
    }

    private JsonObject sendCode(String senderKey, String sender, boolean isResend) throws IOException {
        String code = String.format("%06d", random.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        pendingCodes.put(senderKey, new PendingCode(code, now));
        String name = "verification_" + stamp(now) + "_" + safeName(sender) + ".eml";
        String text = "Your verification code: " + code + "\n\n"
                + "Enter it in the program to confirm " + sender + " as sender of QR bills.\n"
                + "The code is valid for " + (CODE_VALIDITY_MS / 60000) + " minutes.\n";
        writeMail(mailDir.resolve(name), "service@localhost", sender, "", "Verification code " + code, text, null, null);
        System.out.println("Verification code for " + sender + ": " + code + "  (" + mailDir.resolve(name) + ")");
        return challenge(sender, true, isResend);
    }

    private static JsonObject challenge(String email, boolean challengeSent, boolean isResend) {
        JsonObject c = new JsonObject();
        c.addProperty("email", email);
        c.addProperty("challengeSent", challengeSent);
        c.addProperty("isResend", isResend);
        return c;
    }

    private static JsonObject releaseInfo(Properties state) {
        JsonObject info = new JsonObject();
        info.addProperty("releasedAt", Long.parseLong(state.getProperty("releasedAt")));
        info.addProperty("billCount", Integer.parseInt(state.getProperty("billCount")));
        info.addProperty("bccCount", Integer.parseInt(state.getProperty("bccCount")));
        return info;
    }

    /** Writes one e-mail per receiver with its bill attached; returns the number of BCC copies. */
    private int writeBillMails(String uploadId, List<Map<String, String>> rows, String sender, long releasedAt) throws IOException {
        Path dir = Files.createDirectories(mailDir.resolve(uploadId));
        int bccCount = 0;
        try (ZipFile zip = new ZipFile(zipFile(uploadId).toFile())) {
            for (int i = 0; i < rows.size(); i++) {
                Map<String, String> row = rows.get(i);
                String receiver = row.getOrDefault("RECEIVER", "").trim();
                String bcc = row.getOrDefault("BCC", "").trim();
                if (!bcc.isEmpty()) {
                    bccCount++;
                }
                String to = isValid(receiver) ? receiver : "";
                String bccTo = isValid(bcc) ? bcc : "";
                if (to.isEmpty() && bccTo.isEmpty()) {
                    continue;
                }
                String file = row.getOrDefault("FILE", "");
                byte[] bill = readEntry(zip, file);
                String creditor = row.getOrDefault("CREDITOR_NAME", "");
                String text = "Dear " + row.getOrDefault("NAME", "") + ",\n\n"
                        + "attached is a QR bill from " + creditor + " over "
                        + row.getOrDefault("CURRENCY", "") + " " + row.getOrDefault("AMOUNT", "") + ".\n"
                        + (row.getOrDefault("REFERENCE", "").isEmpty() ? "" : "Reference: " + row.get("REFERENCE") + "\n")
                        + (row.getOrDefault("PURPOSE", "").isEmpty() ? "" : "Purpose: " + row.get("PURPOSE") + "\n");
                String attachment = file.substring(file.lastIndexOf('/') + 1);
                String name = String.format("%03d_%s.eml", i + 1, safeName(to.isEmpty() ? bccTo : to));
                writeMail(dir.resolve(name), sender, to, bccTo, "QR bill " + creditor, text, attachment, bill);
            }
        }
        return bccCount;
    }

    // ---- GetInvalidReceivers --------------------------------------------------------------

    JsonObject getInvalidReceivers(JsonObject query, String installationId) throws IOException {
        String uploadId = string(query, "uploadId");
        loadState(uploadId, installationId);
        Set<String> invalid = new LinkedHashSet<>();
        try (ZipFile zip = new ZipFile(zipFile(uploadId).toFile())) {
            for (Map<String, String> row : readIndex(zip)) {
                for (String column : new String[] {"RECEIVER", "BCC"}) {
                    String address = row.getOrDefault(column, "").trim();
                    if (!address.isEmpty() && !isValid(address)) {
                        invalid.add(address);
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        invalid.forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("uploadId", uploadId);
        result.add("invalidReceivers", list);
        return result;
    }

    // ---- helpers --------------------------------------------------------------------------

    static boolean isValid(String address) {
        int at = address.indexOf('@');
        return at > 0 && at <= 64 && address.length() - at - 1 <= 255 && EMAIL.matcher(address).matches();
    }

    private Path zipFile(String uploadId) {
        return uploadDir.resolve(uploadId + ".zip");
    }

    private Properties loadState(String uploadId, String installationId) throws IOException {
        Path file = uploadDir.resolve(uploadId + ".properties");
        if (!uploadId.matches("[0-9a-f-]{36}") || !Files.exists(file)) {
            throw new Refusal(404, "Unknown upload: " + uploadId);
        }
        Properties state = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            state.load(r);
        }
        if (!state.getProperty("installationId", "").equals(nullToEmpty(installationId))) {
            throw new Refusal(403, "The upload " + uploadId + " belongs to another installation.");
        }
        return state;
    }

    private void storeState(String uploadId, Properties state) throws IOException {
        try (Writer w = Files.newBufferedWriter(uploadDir.resolve(uploadId + ".properties"), StandardCharsets.UTF_8)) {
            state.store(w, null);
        }
    }

    /** Reads index.csv of the zip: the header row names the columns of the following rows. */
    private static List<Map<String, String>> readIndex(ZipFile zip) throws IOException {
        String text = new String(readEntry(zip, INDEX_FILE), StandardCharsets.ISO_8859_1);
        List<List<String>> lines = parseCsv(text, ';');
        List<Map<String, String>> rows = new ArrayList<>();
        if (lines.isEmpty()) {
            return rows;
        }
        List<String> header = lines.get(0);
        for (List<String> line : lines.subList(1, lines.size())) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int c = 0; c < header.size(); c++) {
                row.put(header.get(c).trim(), c < line.size() ? line.get(c) : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** CSV with '"' quotes (doubled inside a quoted field); empty lines are skipped. */
    static List<List<String>> parseCsv(String text, char separator) {
        List<List<String>> lines = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean lineHasContent = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (ch == '"') {
                    quoted = false;
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
                lineHasContent = true;
            } else if (ch == separator) {
                fields.add(field.toString());
                field.setLength(0);
                lineHasContent = true;
            } else if (ch == '\n' || ch == '\r') {
                if (lineHasContent || field.length() > 0) {
                    fields.add(field.toString());
                    lines.add(fields);
                }
                fields = new ArrayList<>();
                field.setLength(0);
                lineHasContent = false;
            } else {
                field.append(ch);
            }
        }
        if (lineHasContent || field.length() > 0) {
            fields.add(field.toString());
            lines.add(fields);
        }
        return lines;
    }

    private static byte[] readEntry(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new Refusal(400, "The upload has no entry " + name + ".");
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return in.readAllBytes();
        }
    }

    private static void writeMail(Path file, String from, String to, String bcc, String subject, String text,
                                  String attachmentName, byte[] attachment) throws IOException {
        String boundary = "part-" + UUID.randomUUID();
        StringBuilder mail = new StringBuilder();
        mail.append("From: ").append(from).append("\r\n");
        if (!to.isEmpty()) {
            mail.append("To: ").append(to).append("\r\n");
        }
        if (!bcc.isEmpty()) {
            mail.append("Bcc: ").append(bcc).append("\r\n");
        }
        mail.append("Subject: ").append(encodeHeader(subject)).append("\r\n");
        mail.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("\r\n");
        mail.append("MIME-Version: 1.0\r\n");
        mail.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        mail.append("--").append(boundary).append("\r\n");
        mail.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
        mail.append(base64Lines(text.getBytes(StandardCharsets.UTF_8)));
        if (attachment != null) {
            mail.append("--").append(boundary).append("\r\n");
            mail.append("Content-Type: application/pdf; name=\"").append(encodeHeader(attachmentName)).append("\"\r\n");
            mail.append("Content-Disposition: attachment; filename=\"").append(encodeHeader(attachmentName)).append("\"\r\n");
            mail.append("Content-Transfer-Encoding: base64\r\n\r\n");
            mail.append(base64Lines(attachment));
        }
        mail.append("--").append(boundary).append("--\r\n");
        Files.write(file, mail.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String base64Lines(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[] {'\r', '\n'}).encodeToString(data) + "\r\n";
    }

    private static String encodeHeader(String value) {
        if (StandardCharsets.US_ASCII.newEncoder().canEncode(value)) {
            return value;
        }
        return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    private static String safeName(String s) {
        return s.replaceAll("[^A-Za-z0-9@._-]", "_");
    }

    private static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date(ms));
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
