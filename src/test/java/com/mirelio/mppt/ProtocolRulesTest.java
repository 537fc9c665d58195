/*
 * Robolectric tests that drive BluCommt directly against the MpptController at MAC_OPEN and check
 * Utils' CRC and hex conversions with fixed numbers. The first test connects through
 * ClientManager's client, builds a BluCommt on SERVICE and DATA, calls Response() before attaching
 * a listener that records every reply or time-out as text, then sends in turn a long read, a read
 * first met by a bad frame, and a command after clear().
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.BluCommt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import controller.MpptController;

/** Rules under every exchange with the controller: BluCommt's reply framing and the Modbus CRC / hex helpers of Utils. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void bluCommtJoinsSplitRepliesAndDropsBadCrc() {
        MpptController.reset();
        MpptController c = MpptController.find(MpptController.MAC_OPEN);
        ClientManager.getClient().connect(c.mac, new BleConnectOptions.Builder().build(), (code, profile) -> { });
        // Lets the posted connect callback run before BluCommt is created.
        AppDriver.idle(10);
        BluCommt commt = new BluCommt(RuntimeEnvironment.getApplication(), c.mac, MpptController.SERVICE, MpptController.DATA);
        commt.Response();
        List<String> got = new ArrayList<>();
        commt.setOnMsgResponseListener(new BluCommt.OnMsgResponse() {
            @Override
            public void Response(String cmd, String[] data) {
                got.add(cmd + "=" + String.join(",", data));
            }

            @Override
            public void TimeOut() {
                got.add("timeout");
            }
        });

        // 19 registers: 43 bytes, notified in three parts
        commt.sendMsg("01 03 01 01 00 13 54 3B");
        AppDriver.idle(100);
        StringBuilder live = new StringBuilder("01 03 01 01 00 13 54 3B=");
        for (int i = 0; i < 19; i++) {
            live.append(i > 0 ? "," : "").append(String.format("%04X", c.reg[0x0101 + i]));
        }
        assertEquals(live.toString(), got.get(0));

        // a reply with a bad CRC is not taken; the time-out clears it and the next reply is read
        commt.sendMsg("01 03 00 0B 00 01 F5 C8");
        // A frame whose CRC bytes do not match is pushed through the radio hook before any real
        // answer.
        MpptController.radio.onNotify(c, new byte[]{1, 3, 2, 0x30, 0x0C, 0, 0});
        AppDriver.idle(3000);
        // After 3000 ms there is still one entry, so the bad frame produced no Response call; the
        // time-out entry arrives within the next 100 ms.
        assertEquals(1, got.size());
        AppDriver.idle(100);
        assertEquals("timeout", got.get(1));
        // The same command is sent again; this time the controller's reply has a valid CRC and
        // 300C is delivered.
        commt.sendMsg("01 03 00 0B 00 01 F5 C8");
        AppDriver.idle(100);
        assertEquals("01 03 00 0B 00 01 F5 C8=300C", got.get(2));

        // cleared while a command (one the controller doesn't answer) awaits its reply: the next command is sent
        commt.sendMsg("01 03 00 0B 00 01 00 00");
        commt.clear();
        commt.sendMsg("01 03 00 0B 00 01 F5 C8");
        AppDriver.idle(100);
        // Entry 3 is a reply and not a time-out, so after clear() the new command was sent and
        // answered.
        assertEquals("01 03 00 0B 00 01 F5 C8=300C", got.get(3));
    }

    @Test
    public void modbusCrcAndHexHelpers() {
        assertEquals("64 04", Utils.getCRC("01 03 00 0A 00 10"));
        // Spaces in the input do not change the CRC.
        assertEquals("64 04", Utils.getCRC("0103000A0010"));
        assertEquals("9D 94", Utils.getCRC("01 79 FF FF FF FF"));
        assertEquals("05", Utils.tenToHex(5));
        // tenToHex pads to at least two digits: 5 gives 05, 206 gives CE.
        assertEquals("CE", Utils.tenToHex(206));
        // getThreeHex pads to four digits split into two bytes, each led by a space: 146 is 0x92,
        // giving " 00 92", and 300 is 0x12C, giving " 01 2C".
        assertEquals(" 00 92", Utils.getThreeHex(Utils.tenToHex(146)));
        assertEquals(" 01 2C", Utils.getThreeHex(Utils.tenToHex(300)));
        // Each character becomes its hex code plus a trailing space, including the last;
        // convertHexToString is given the digits with the spaces removed.
        assertEquals("31 32 33 34 ", Utils.convertStringToHex("1234"));
        assertEquals("MPPT 1234", Utils.convertHexToString(Utils.convertStringToHex("MPPT 1234").replace(" ", "")));
    }
}
