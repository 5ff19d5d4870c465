/*
 * Describes one train: its number, from and to stations and from and to times as strings at tags
 * 0–4, a SeatInfo list at tag 5 and a ticket URL at tag 6. writeTo skips any null field and
 * readFrom reads every tag as optional, so either side may leave fields out. The tag numbers in
 * both methods must stay in step, or values land in the wrong member.
 */
package SmartService4TrainTicket;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One train.
 */
public final class TrainInfo extends JceStruct {
    /**
     * Holds one SeatInfo so that readFrom knows the element type of the list at tag 5.
     */
    static ArrayList<SeatInfo> cache_seats;

    public String trainNum = "";
    public String fromStation = "";
    public String toStation = "";
    public String fromTime = "";
    public String toTime = "";
    public ArrayList<SeatInfo> seats = null;
    public String buyTicketUrl = "";

    public TrainInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        if (trainNum != null) {
            _os.write(trainNum, 0);
        }
        if (fromStation != null) {
            _os.write(fromStation, 1);
        }
        if (toStation != null) {
            _os.write(toStation, 2);
        }
        if (fromTime != null) {
            _os.write(fromTime, 3);
        }
        if (toTime != null) {
            _os.write(toTime, 4);
        }
        if (seats != null) {
            _os.write(seats, 5);
        }
        if (buyTicketUrl != null) {
            _os.write(buyTicketUrl, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        trainNum = _is.readString(0, false);
        fromStation = _is.readString(1, false);
        toStation = _is.readString(2, false);
        fromTime = _is.readString(3, false);
        toTime = _is.readString(4, false);
        seats = (ArrayList<SeatInfo>) _is.read(cache_seats, 5, false);
        buyTicketUrl = _is.readString(6, false);
    }

    static {
        cache_seats = new ArrayList<SeatInfo>();
        cache_seats.add(new SeatInfo());
    }
}
