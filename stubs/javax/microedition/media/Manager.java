/*
 * Stand-in for the device API: JSR-135 Manager. It replaces MicroEmulator's Manager on the class
 * path (it is placed ahead of microemu-midp) to give what MicroEmulator lacks: createPlayer(locator)
 * for http:// and rtsp:// streams returns a StreamPlayer, whose getControl("VideoControl") is a
 * StreamVideoControl. Every other locator gives null, as MicroEmulator's Manager does; audio from an
 * InputStream and tones go to MicroEmulator's own players, as in its Manager.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

    /** The player of the last stream opened by createPlayer(String), for tests; null before. */
    public static StreamPlayer lastPlayer;

    private static PCTone pcTone;

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        String lower = locator.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("rtsp://")) {
            StreamPlayer player = new StreamPlayer(locator);
            // MicroEmulator closes the players registered here when the MIDlet is destroyed.
            MIDletBridge.addMediaPlayer(player);
            lastPlayer = player;
            return player;
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    /** MicroEmulator's tone player (ToneControl) plays its notes through this. */
    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (pcTone == null) {
            pcTone = new PCTone();
        }
        pcTone.play(note, duration, volume);
    }
}
