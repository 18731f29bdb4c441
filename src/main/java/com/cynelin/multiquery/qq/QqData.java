/*
 * Serializable holder for two strings, conclusion and analysis, which QqActivity reads through
 * QqResult.getData() and shows in its result panel.
 */
package com.cynelin.multiquery.qq;

import java.io.Serializable;

public class QqData implements Serializable {

    private String conclusion;
    private String analysis;

    public String getAnalysis() {
        return analysis;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }
}
