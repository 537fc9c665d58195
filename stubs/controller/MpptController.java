// Stands in for the solar MPPT charge controller device: a BLE Modbus-RTU slave (address 01) with the registers that the app reads and writes.
package controller;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MpptController {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID AT = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final String MAC_PWD = "C8:47:8C:12:A0:01";
    public static final String MAC_OPEN = "C8:47:8C:12:B0:02";
    public static final String MAC_UNNAMED = "6F:1E:93:44:5B:C7";
    /** 0201..0211 as they leave the factory: a 12 V flooded lead-acid battery, manual load mode. */
    private static final int[] SETTINGS = {100, 12, 1, 146, 144, 138, 132, 126, 120, 111, 120, 120, 10, 5, 15, 3, 30};

    /** The phone's side of the air: the BluetoothClient stand-in hears notifications, dropped links and its radio. */
    public interface Radio {
        void onNotify(MpptController device, byte[] value);

        void onDrop(MpptController device);

        void onRadio(boolean on);
    }

    public static Radio radio;
    public static final List<MpptController> DEVICES = new ArrayList<>();
    /** Test switch: false = the phone has no BLE. */
    public static boolean bleSupported;
    private static boolean radioOn;

    public String name;
    public final String mac;
    public final int rssi;
    /** Test switch: false = a BLE device without the controller's service ffe0 (and its ffe1 and ffe2). */
    public boolean ffe0 = true;
    public final int[] reg = new int[0x10000];
    /** history[NN] = record of NN days ago: charge Wh, discharge Wh, max charge W, highest V x10, lowest V x10. */
    public final int[][] history = new int[256][5];
    private boolean on = true;
    private boolean connected;

    static {
        reset();
    }

    private MpptController(String name, String mac, int rssi, int version, String pwd) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        put(0x000A, 0x1414, 0x300C);
        put(0x000C, text("    ML2420BT    "));
        put(0x0014, 0x0102, 0x0000, 0x0200, 0x0000, 0x0018, version);
        put(0x0101, 80, 132, 500, 66, 30 << 8 | 25, 131, 100, 13, 185, 357, 66, 0, 1 << 8 | 2, 0, 15);
        put(0x0120, 1, 0x0000, 0xFF55);
        put(0x0201, SETTINGS);
        put(0x0310, text(String.format("%-16s", pwd)));
        long charge = 0, discharge = 0;
        for (int d = 0; d < 207; d++) {
            history[d] = new int[]{250 + d * 37 % 150, 180 + d * 23 % 90, 60 + d * 13 % 40, 140 + d % 6, 121 + d * 7 % 8};
            charge += history[d][0];
            discharge += history[d][1];
        }
        put(0x0110, (int) (discharge >> 16), (int) discharge & 0xFFFF, (int) (charge >> 16), (int) charge & 0xFFFF);
    }

    /**
     * Test switch: back to two controllers (one with password "1234") and one unnamed device, all on, radio on.
     */
    public static void reset() {
        DEVICES.clear();
        DEVICES.add(new MpptController("MPPT-A01", MAC_PWD, -55, 1, "1234"));
        DEVICES.add(new MpptController("MPPT-B02", MAC_OPEN, -72, 0x0067, ""));
        DEVICES.add(new MpptController(null, MAC_UNNAMED, -88, 0x0067, ""));
        bleSupported = true;
        radioOn = true;
    }

    /**
     * Test switch: the phone's Bluetooth on or off (off drops every link).
     */
    public static void setRadioOn(boolean on) {
        radioOn = on;
        if (!on) {
            for (MpptController device : DEVICES) {
                device.disconnect();
            }
        }
        if (radio != null) {
            radio.onRadio(on);
        }
    }

    public static boolean isRadioOn() {
        return radioOn;
    }

    /**
     * Test switch: a controller powered off (its link drops, it neither advertises, connects nor answers) or on.
     */
    public static void setPower(String mac, boolean on) {
        MpptController device = find(mac);
        device.on = on;
        if (!on) {
            device.disconnect();
        }
    }

    public static MpptController find(String mac) {
        for (MpptController device : DEVICES) {
            if (device.mac.equals(mac)) {
                return device;
            }
        }
        return null;
    }

    public boolean isAdvertising() {
        return on && radioOn;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean connect() {
        connected = on && radioOn;
        return connected;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            radio.onDrop(this);
        }
    }

    /**
     * Bytes written to one of its characteristics: Modbus frames on ffe1, AT commands on ffe2. False when not linked or without ffe0.
     */
    public boolean write(UUID character, byte[] value) {
        if (!connected || !ffe0) {
            return false;
        }
        if (AT.equals(character)) {
            String at = new String(value, StandardCharsets.UTF_8);
            if (at.startsWith("AT+NAME=")) {
                name = at.substring(8);
            }
            return true;
        }
        byte[] reply = answer(value);
        for (int i = 0; reply != null && i < reply.length; i += 20) {
            radio.onNotify(this, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
        }
        return true;
    }

    private byte[] answer(byte[] f) {
        int n = f.length;
        if (n < 8 || f[0] != 1 || crc(f, n - 2) != ((f[n - 2] & 0xFF) | (f[n - 1] & 0xFF) << 8)) {
            return null;
        }
        int address = word(f, 2);
        int count = word(f, 4);
        switch (f[1]) {
            case 0x03:
                byte[] reply = new byte[3 + count * 2 + 2];
                reply[0] = 1;
                reply[1] = 3;
                reply[2] = (byte) (count * 2);
                for (int i = 0; i < count; i++) {
                    int v = address >> 8 == 4 && count == 5 ? history[address & 0xFF][i] : read(address + i & 0xFFFF);
                    reply[3 + i * 2] = (byte) (v >> 8);
                    reply[4 + i * 2] = (byte) v;
                }
                return withCrc(reply);
            case 0x06:
                set(address, count);
                return withCrc(Arrays.copyOf(f, 8));
            case 0x10:
                if ((f[6] & 0xFF) != count * 2 || n != 9 + count * 2) {
                    return null;
                }
                for (int i = 0; i < count; i++) {
                    set(address + i, word(f, 7 + i * 2));
                }
                return withCrc(Arrays.copyOf(f, 8));
            case 0x79:
                for (int[] record : history) {
                    Arrays.fill(record, 0);
                }
                Arrays.fill(reg, 0x010F, 0x0114, 0);
                return f;
            case 0x78:
                put(0x0201, SETTINGS);
                return f;
        }
        return null;
    }

    private int read(int address) {
        // low-temperature charge protection is offered for lithium batteries only
        return address == 0x0122 && reg[0x0203] != 0 ? 0 : reg[address];
    }

    private void set(int address, int v) {
        if (address == 0x0121) {
            v = ((v & 0xFF00) == 0xFF00 ? reg[address] & 0xFF00 : v & 0xFF00) | ((v & 0xFF) == 0xFF ? reg[address] & 0xFF : v & 0xFF);
        }
        if (address == 0x0120) {
            reg[0x010D] = v << 8 | reg[0x010D] & 0xFF;
            reg[0x0107] = v * 100;
            reg[0x0108] = v * 13;
        }
        reg[address] = v;
    }

    private void put(int address, int... values) {
        System.arraycopy(values, 0, reg, address, values.length);
    }

    private static int[] text(String s) {
        int[] words = new int[s.length() / 2];
        for (int i = 0; i < words.length; i++) {
            words[i] = s.charAt(i * 2) << 8 | s.charAt(i * 2 + 1);
        }
        return words;
    }

    private static int word(byte[] f, int i) {
        return (f[i] & 0xFF) << 8 | f[i + 1] & 0xFF;
    }

    private static byte[] withCrc(byte[] frame) {
        int crc = crc(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    /** Modbus CRC-16 of the first n bytes (init FFFF, poly A001); sent low byte first. */
    static int crc(byte[] f, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= f[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
