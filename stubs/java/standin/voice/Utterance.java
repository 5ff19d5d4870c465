package standin.voice;

/**
 * Stand-in for the user speaking to the phone: the utterance a test or try set up, which the
 * recognition engine listening at the microphone hears (once), whichever engine it is. An
 * utterance lasts BYTES of the microphone's audio.
 */
public final class Utterance {
    /** One second of the microphone's audio (16 kHz, 16-bit mono). */
    public static final int BYTES = 32000;
    private static String text;

    private Utterance() {
    }

    /** The user says this text to the next recognition. */
    public static synchronized void say(String heard) {
        text = heard;
    }

    /** The text the user says, or null when the microphone hears silence. */
    public static synchronized String peek() {
        return text;
    }

    /** The text the user said, heard once: the next recognition hears silence. */
    public static synchronized String take() {
        String heard = text;
        text = null;
        return heard;
    }
}
