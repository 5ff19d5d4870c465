/*
 * Holds the five string fields of one candidate_semantic entry, which JokeScene copies out of the
 * raw JSON with one setter per key.
 */
package com.tencent.ai.voiceservice.scenes.joke;

public class SemanticCandidate {
	    /**
	     * Written by its setter but given no getter here, the same as sessionComplete, so neither
	     * value can be read back from outside.
	     */
	    private String bubbleTransformQuery;
	    private String domain;
	    private String intent;
	    private String query;
	    private String sessionComplete;

	    public void setBubbleTransformQuery(String bubbleTransformQuery) {
	        this.bubbleTransformQuery = bubbleTransformQuery;
	    }

	    public String getDomain() {
	        return domain;
	    }

	    public void setDomain(String domain) {
	        this.domain = domain;
	    }

	    public String getIntent() {
	        return intent;
	    }

	    public void setIntent(String intent) {
	        this.intent = intent;
	    }

	    public String getQuery() {
	        return query;
	    }

	    public void setQuery(String query) {
	        this.query = query;
	    }

	    public void setSessionComplete(String sessionComplete) {
	        this.sessionComplete = sessionComplete;
	    }

}
