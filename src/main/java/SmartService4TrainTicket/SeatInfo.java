/*
 * Describes one seat class as a name (tag 0), a float price (tag 1) and a remaining count (tag 2).
 * The two numbers are written even when zero, and the name only when non-null.
 */
package SmartService4TrainTicket;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One class of seat.
 */
public final class SeatInfo extends JceStruct {
    public String seatName = "";
    public float price = 0;
    public int remainNum = 0;

    public SeatInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        if (seatName != null) {
            _os.write(seatName, 0);
        }
        _os.write(price, 1);
        _os.write(remainNum, 2);
    }

    public void readFrom(JceInputStream _is) {
        seatName = _is.readString(0, false);
        price = _is.read(price, 1, false);
        remainNum = _is.read(remainNum, 2, false);
    }
}
