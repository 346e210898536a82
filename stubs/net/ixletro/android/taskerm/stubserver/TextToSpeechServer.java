// Stand-in: a loopback replacement for the Cloud Text-to-Speech API as APIWaveNet / WaveNetSynthesizer use it.
// GET v1/voices?key= lists voices (WaveNet ones among them); POST v1/text:synthesize?key= answers
// {"audioContent": base64} with no real synthesis: a generated sound in the asked encoding whose length follows
// the text (LINEAR16: a WAV of one short tone per character; MP3 and OGG_OPUS: silent frames of that length).
// A missing or wrong key gets the API's error shape. Its base URL + "v1/" stands in for
// "https://texttospeech.googleapis.com/v1/".
package net.ixletro.android.taskerm.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class TextToSpeechServer extends LoopbackServer {
    private static final String[][] VOICES = {
            {"en-US", "en-US-Wavenet-A", "MALE"}, {"en-US", "en-US-Wavenet-C", "FEMALE"},
            {"en-GB", "en-GB-Wavenet-A", "FEMALE"}, {"de-DE", "de-DE-Wavenet-B", "MALE"},
            {"en-US", "en-US-Standard-B", "MALE"}};
    private static final int MILLIS_PER_CHAR = 60;
    private static final int SAMPLE_RATE = 24000;

    private final String apiKey;

    /** apiKey: the only key this server accepts. */
    public TextToSpeechServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        start();
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            error(exchange, 403, "Method doesn't allow unregistered callers (callers without established identity). Please use API Key or other form of API consumer identity to call this API.", "PERMISSION_DENIED");
        } else if (!key.equals(apiKey)) {
            error(exchange, 400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT");
        } else if (path.equals("/v1/voices") && exchange.getRequestMethod().equals("GET")) {
            JsonArray voices = new JsonArray();
            for (String[] v : VOICES) {
                JsonObject voice = new JsonObject();
                JsonArray codes = new JsonArray();
                codes.add(v[0]);
                voice.add("languageCodes", codes);
                voice.addProperty("name", v[1]);
                voice.addProperty("ssmlGender", v[2]);
                voice.addProperty("naturalSampleRateHertz", SAMPLE_RATE);
                voices.add(voice);
            }
            JsonObject result = new JsonObject();
            result.add("voices", voices);
            sendJson(exchange, 200, result);
        } else if (path.equals("/v1/text:synthesize") && exchange.getRequestMethod().equals("POST")) {
            synthesize(exchange);
        } else {
            error(exchange, 404, "Not Found", "NOT_FOUND");
        }
    }

    private static void synthesize(HttpExchange exchange) throws IOException {
        JsonObject request = jsonBody(exchange);
        JsonObject input = request.getAsJsonObject("input");
        JsonObject config = request.getAsJsonObject("audioConfig");
        String text = input == null ? null : input.has("text") ? input.get("text").getAsString()
                : input.has("ssml") ? input.get("ssml").getAsString().replaceAll("<[^>]*>", "") : null;
        if (text == null || text.isEmpty() || config == null || !config.has("audioEncoding")) {
            error(exchange, 400, "Invalid request: input text and audioConfig.audioEncoding are required.", "INVALID_ARGUMENT");
            return;
        }
        int millis = text.length() * MILLIS_PER_CHAR;
        byte[] audio;
        switch (config.get("audioEncoding").getAsString()) {
            case "LINEAR16": audio = wav(text); break;
            case "MP3": audio = mp3(millis); break;
            case "OGG_OPUS": audio = oggOpus(millis); break;
            default:
                error(exchange, 400, "Invalid value at 'audio_config.audio_encoding'", "INVALID_ARGUMENT");
                return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("audioContent", Base64.getEncoder().encodeToString(audio));
        sendJson(exchange, 200, result);
    }

    private static void error(HttpExchange exchange, int code, String message, String status) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("status", status);
        JsonObject root = new JsonObject();
        root.add("error", error);
        sendJson(exchange, code, root);
    }

    /** 16-bit mono PCM in a WAV file: per character a tone whose pitch follows the character. */
    private static byte[] wav(String text) {
        int perChar = SAMPLE_RATE * MILLIS_PER_CHAR / 1000;
        ByteBuffer data = ByteBuffer.allocate(44 + text.length() * perChar * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(data.capacity() - 8).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(text.length() * perChar * 2);
        for (int c = 0; c < text.length(); c++) {
            double hertz = Character.isWhitespace(text.charAt(c)) ? 0 : 200 + (text.charAt(c) % 32) * 20;
            for (int i = 0; i < perChar; i++) data.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE)));
        }
        return data.array();
    }

    /** Silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono; 1152 samples each): zeroed side info decodes as silence. */
    private static byte[] mp3(int millis) {
        int frames = Math.max(1, millis * 44100 / 1000 / 1152);
        ByteBuffer data = ByteBuffer.allocate(frames * 104);
        for (int i = 0; i < frames; i++) data.position(i * 104).put(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0});
        return data.array();
    }

    /** An Ogg Opus stream (mono, 48 kHz) of 20 ms packets that carry no frame data, decoded as silence. */
    private static byte[] oggOpus(int millis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
        head.put("OpusHead".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).put((byte) 1).putShort((short) 312).putInt(SAMPLE_RATE).putShort((short) 0).put((byte) 0);
        oggPage(out, 2, 0, 0, new byte[][]{head.array()});
        byte[] vendor = "stub".getBytes(StandardCharsets.US_ASCII);
        ByteBuffer tags = ByteBuffer.allocate(16 + vendor.length).order(ByteOrder.LITTLE_ENDIAN);
        tags.put("OpusTags".getBytes(StandardCharsets.US_ASCII)).putInt(vendor.length).put(vendor).putInt(0);
        oggPage(out, 0, 0, 1, new byte[][]{tags.array()});
        int packets = Math.max(1, millis / 20), sequence = 2;
        for (int done = 0; done < packets; sequence++) {
            int count = Math.min(255, packets - done);
            byte[][] page = new byte[count][];
            // TOC byte: configuration 31 (20 ms frames), mono, one frame; no frame bytes follow.
            for (int i = 0; i < count; i++) page[i] = new byte[]{(byte) 0xF8};
            done += count;
            oggPage(out, done == packets ? 4 : 0, 312 + done * 960L, sequence, page);
        }
        return out.toByteArray();
    }

    /** Writes one Ogg page holding the given packets (each under 255 bytes). */
    private static void oggPage(ByteArrayOutputStream out, int flags, long granule, int sequence, byte[][] packets) {
        int size = 27 + packets.length;
        for (byte[] p : packets) size += p.length;
        ByteBuffer page = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) flags).putLong(granule)
                .putInt(0x5354554E).putInt(sequence).putInt(0).put((byte) packets.length);
        for (byte[] p : packets) page.put((byte) p.length);
        for (byte[] p : packets) page.put(p);
        // Ogg's CRC-32: polynomial 0x04C11DB7, not reflected, start 0, over the page with the CRC field zeroed.
        int crc = 0;
        for (byte b : page.array()) {
            crc ^= (b & 0xFF) << 24;
            for (int i = 0; i < 8; i++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        page.putInt(22, crc);
        out.write(page.array(), 0, size);
    }
}
