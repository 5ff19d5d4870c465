/*
 * Handles movie and cinema replies once the base handler declines. It speaks the parsed no-screen
 * answer and attaches the response data with type code 166 when its cinema or movie list is
 * non-empty. Fallback handling is passed straight to BaseScene.
 */
package com.tencent.ai.voiceservice.scenes.movie;

import MTT.Movie_CinemaRsp;
import MTT.Movie_MovieRsp;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;

import java.util.List;

public class MovieScene extends BaseScene {

	private static final String TAG = MovieScene.class.getSimpleName();
	
	public MovieScene() {
	}

	@Override
	public boolean processFallback(SceneRequest request,
                                   List<Command> commands) {
        return super.processFallback(request, commands);
	}
	
	@Override
    public boolean processService(SceneRequest request, List<Command> commands) {
		Logger.log(TAG, "processService()...");
		if (super.processService(request, commands)) {
			return true;
		} else {
			String resultText = request.rawJson;
			
			//parse JCE data.
			ResponseData responseData = Json2JceHelper.parseJce(resultText);

            // Only a failed parse or missing data returns false; once data exists the method
            // returns true, even if no list was attached.
            if (responseData == null) {
                return false;
            }
            String message = responseData.getNoScreenAnswer();
            replyWithTts(message, commands);

            Object rsp = responseData.getData();
            if (rsp == null) {
                return false;
            }
            // The two instanceof checks are independent; data of any other type adds nothing but
            // still returns true.
            if (rsp instanceof Movie_CinemaRsp) {
                Movie_CinemaRsp cinemaRsp = (Movie_CinemaRsp) rsp;
                if (cinemaRsp.vecCinemas != null && !cinemaRsp.vecCinemas.isEmpty()) {
                    addData(createData(166, rsp), commands);
                }
            }
            if (rsp instanceof Movie_MovieRsp) {
                Movie_MovieRsp movieRsp = (Movie_MovieRsp) rsp;
                if (movieRsp.vecMovies != null && !movieRsp.vecMovies.isEmpty()) {
                    addData(createData(166, rsp), commands);
                }
            }
        }
		return true;
	}
}
