/*
 * Holds a chat query reply as a JCE struct: writeTo emits each field under a fixed numeric tag and
 * readFrom reads the same tags back, so both methods and any peer must agree on the tag numbers.
 * Static cache values act as type templates for the reader. Every read passes false as the
 * required flag, so no single tag is mandatory.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DobbyChatQueryingResponse extends JceStruct {
	static int cache_eSource;
	/**
	 * A one-element list whose Semantic entry tells the reader which element type to decode for
	 * tag 6.
	 */
	static ArrayList<Semantic> cache_vecCandidateSemantic;
	static int cache_eDataType;
	public int iRet;
	public String sError;
	public String sQuestion;
	public String sAnswerPrint;
	public String sAnswerRead;
	public int eSource;
	public ArrayList<Semantic> vecCandidateSemantic;
	public int eDataType;
	public String sServiceLog;

	static {
		cache_eSource = 0;

		cache_vecCandidateSemantic = new ArrayList();
		Semantic semantic = new Semantic();

		cache_vecCandidateSemantic.add(semantic);

		cache_eDataType = 0;
	}

	public DobbyChatQueryingResponse() {
		this.iRet = 0;

		this.sError = "";

		this.sQuestion = "";

		this.sAnswerPrint = "";

		this.sAnswerRead = "";

		this.eSource = 0;

		// Left null here, so writeTo omits tag 6 until a list is assigned.
		this.vecCandidateSemantic = null;

		this.eDataType = 0;

		this.sServiceLog = "";
	}

	public DobbyChatQueryingResponse(int iRet, String sError, String sQuestion,
			String sAnswerPrint, String sAnswerRead, int eSource,
			ArrayList<Semantic> vecCandidateSemantic, int eDataType,
			String sServiceLog) {
		this.iRet = 0;

		this.sError = "";

		this.sQuestion = "";

		this.sAnswerPrint = "";

		this.sAnswerRead = "";

		this.eSource = 0;

		this.vecCandidateSemantic = null;

		this.eDataType = 0;

		this.sServiceLog = "";

		this.iRet = iRet;
		this.sError = sError;
		this.sQuestion = sQuestion;
		this.sAnswerPrint = sAnswerPrint;
		this.sAnswerRead = sAnswerRead;
		this.eSource = eSource;
		this.vecCandidateSemantic = vecCandidateSemantic;
		this.eDataType = eDataType;
		this.sServiceLog = sServiceLog;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.iRet, 0);
		if (this.sError != null) {
			_os.write(this.sError, 1);
		}
		if (this.sQuestion != null) {
			_os.write(this.sQuestion, 2);
		}
		if (this.sAnswerPrint != null) {
			_os.write(this.sAnswerPrint, 3);
		}
		if (this.sAnswerRead != null) {
			_os.write(this.sAnswerRead, 4);
		}
		_os.write(this.eSource, 5);
		if (this.vecCandidateSemantic != null) {
			_os.write(this.vecCandidateSemantic, 6);
		}
		_os.write(this.eDataType, 7);
		// The log sits under tag 255, leaving tags 8 to 254 unused by this struct.
		if (this.sServiceLog != null)
			_os.write(this.sServiceLog, 255);
	}

	public void readFrom(JceInputStream _is) {
		// Passing the current iRet as the default keeps its value when tag 0 is absent.
		this.iRet = _is.read(this.iRet, 0, false);

		this.sError = _is.readString(1, false);

		this.sQuestion = _is.readString(2, false);

		this.sAnswerPrint = _is.readString(3, false);

		this.sAnswerRead = _is.readString(4, false);

		this.eSource = _is.read(this.eSource, 5, false);

		// The decoded list replaces the field outright; the cast restores the generic ArrayList
		// type from the template-driven read.
		this.vecCandidateSemantic = ((ArrayList) _is.read(
				cache_vecCandidateSemantic, 6, false));

		this.eDataType = _is.read(this.eDataType, 7, false);

		this.sServiceLog = _is.readString(255, false);
	}
}
