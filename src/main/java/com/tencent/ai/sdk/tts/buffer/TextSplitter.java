package com.tencent.ai.sdk.tts.buffer;

import java.util.Vector;

/**
 * Cuts a TTS text into pieces at sentence ends (。！？；.!?; and line breaks), each piece holding up
 * to the given number of sentences.
 */
public class TextSplitter {
    private static final String SENTENCE_ENDS = "。！？；.!?;\n";

    /**
     * text must not be null. A sentencesPerPiece of 1 or less puts each sentence in its own piece.
     */
    public static Vector<String> split(String text, int sentencesPerPiece) {
        Vector<String> pieces = new Vector<String>();
        StringBuilder piece = new StringBuilder();
        int sentences = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            piece.append(c);
            // The sentence end stays in its piece. With 2 sentences per piece, "A.B.C" gives
            // "A.B." and "C".
            if (SENTENCE_ENDS.indexOf(c) >= 0 && ++sentences >= sentencesPerPiece) {
                addPiece(pieces, piece);
                sentences = 0;
            }
        }
        // Flushes whatever follows the last counted sentence end.
        addPiece(pieces, piece);
        return pieces;
    }

    private static void addPiece(Vector<String> pieces, StringBuilder piece) {
        // Whitespace-only pieces, such as a lone trailing line break, are dropped. Kept pieces
        // keep their spaces.
        if (piece.toString().trim().length() > 0) {
            pieces.add(piece.toString());
        }
        piece.setLength(0);
    }
}
