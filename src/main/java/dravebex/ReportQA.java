/*
 * Records five boolean flags and one string, correctScene, which start as false or empty, and
 * serializes them at indices 0 to 5 through f_2 and e_2. writeTo passes each boolean
 * unconditionally but skips correctScene when it is null, and readFrom reads every index with
 * false as its last argument. display labels each field by name, while displaySimple prints the
 * values alone and passes true for every field except the last.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 回答质量信息
 */

public final class ReportQA extends g implements Cloneable
{

	public boolean sceneIncorrect = false;

	public boolean actionIncorrect = false;

	public boolean contextIncorrect = false;

	/**
	 * Starts as an empty string, so a default instance still writes index 3 in writeTo. Only an
	 * explicit null, set through the constructor or setCorrectScene, drops it.
	 */
	public String correctScene = "";

	public boolean answerUnfriendly = false;

	public boolean ttsFailed = false;

	public String className()
	{
		return "dravebex.ReportQA";
	}

	public String fullClassName()
	{
		return "dravebex.ReportQA";
	}

	public ReportQA()
	{
	}

	/**
	 * The arguments follow the write indices, with correctScene fourth, at index 3, between
	 * contextIncorrect and answerUnfriendly.
	 */
	public ReportQA(boolean sceneIncorrect, boolean actionIncorrect, boolean contextIncorrect, String correctScene, boolean answerUnfriendly, boolean ttsFailed)
	{
		this.sceneIncorrect = sceneIncorrect;
		this.actionIncorrect = actionIncorrect;
		this.contextIncorrect = contextIncorrect;
		this.correctScene = correctScene;
		this.answerUnfriendly = answerUnfriendly;
		this.ttsFailed = ttsFailed;
	}

	public boolean getSceneIncorrect()
	{
		return this.sceneIncorrect;
	}

	public void setSceneIncorrect(boolean sceneIncorrect)
	{
		this.sceneIncorrect = sceneIncorrect;
	}

	public boolean getActionIncorrect()
	{
		return this.actionIncorrect;
	}

	public void setActionIncorrect(boolean actionIncorrect)
	{
		this.actionIncorrect = actionIncorrect;
	}

	public boolean getContextIncorrect()
	{
		return this.contextIncorrect;
	}

	public void setContextIncorrect(boolean contextIncorrect)
	{
		this.contextIncorrect = contextIncorrect;
	}

	public String getCorrectScene()
	{
		return this.correctScene;
	}

	public void setCorrectScene(String correctScene)
	{
		this.correctScene = correctScene;
	}

	public boolean getAnswerUnfriendly()
	{
		return this.answerUnfriendly;
	}

	public void setAnswerUnfriendly(boolean answerUnfriendly)
	{
		this.answerUnfriendly = answerUnfriendly;
	}

	public boolean getTtsFailed()
	{
		return this.ttsFailed;
	}

	public void setTtsFailed(boolean ttsFailed)
	{
		this.ttsFailed = ttsFailed;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		ReportQA t = (ReportQA) o;
		// correctScene is compared through h.a like the booleans, so a null value on either side
		// goes to h.a instead of failing here.
		return (h.a(this.sceneIncorrect, t.sceneIncorrect)
				&& h.a(this.actionIncorrect, t.actionIncorrect)
				&& h.a(this.contextIncorrect, t.contextIncorrect)
				&& h.a(this.correctScene, t.correctScene)
				&& h.a(this.answerUnfriendly, t.answerUnfriendly)
				&& h.a(this.ttsFailed, t.ttsFailed));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(f_2 _os)
	{
		_os.a(this.sceneIncorrect, 0);
		_os.a(this.actionIncorrect, 1);
		_os.a(this.contextIncorrect, 2);
		// Guarding only the string keeps a null correctScene from reaching _os.a. The boolean
		// fields cannot be null and need no check.
		if (null != this.correctScene)
		{
			_os.a(this.correctScene, 3);
		}
		_os.a(this.answerUnfriendly, 4);
		_os.a(this.ttsFailed, 5);
	}

	public void readFrom(e_2 _is)
	{
		this.sceneIncorrect = _is.a(this.sceneIncorrect, 0, false);
		this.actionIncorrect = _is.a(this.actionIncorrect, 1, false);
		this.contextIncorrect = _is.a(this.contextIncorrect, 2, false);
		// Unlike the boolean reads, this call passes no current value, only index 3 and false, and
		// its return value replaces correctScene outright.
		this.correctScene = _is.a(3, false);
		this.answerUnfriendly = _is.a(this.answerUnfriendly, 4, false);
		this.ttsFailed = _is.a(this.ttsFailed, 5, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.sceneIncorrect, "sceneIncorrect");
		_ds.a(this.actionIncorrect, "actionIncorrect");
		_ds.a(this.contextIncorrect, "contextIncorrect");
		_ds.a(this.correctScene, "correctScene");
		_ds.a(this.answerUnfriendly, "answerUnfriendly");
		_ds.a(this.ttsFailed, "ttsFailed");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.sceneIncorrect, true);
		_ds.a(this.actionIncorrect, true);
		_ds.a(this.contextIncorrect, true);
		_ds.a(this.correctScene, true);
		_ds.a(this.answerUnfriendly, true);
		_ds.a(this.ttsFailed, false);
	}

}
