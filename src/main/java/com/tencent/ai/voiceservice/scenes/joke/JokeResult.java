/*
 * Carries one joke response together with the semantic candidates parsed alongside it and the
 * spoken answer, which JokeScene attaches after construction through setAnswer.
 */
package com.tencent.ai.voiceservice.scenes.joke;

import SmartService.JokeResponse;

import java.util.ArrayList;

public class JokeResult {
    /**
     * Stays null until setAnswer is called, because the constructor does not take it.
     */
    private String answer;
    private ArrayList<SemanticCandidate> candidates;
    private JokeResponse response;

    public JokeResult(JokeResponse response, ArrayList<SemanticCandidate> candidates){
        this.response = response;
        this.candidates = candidates;
    }

    public JokeResponse getResponse(){
        return response;
    }

    public ArrayList<SemanticCandidate> getCandidates(){
        return candidates;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
