/*
 * Serializable wrapper whose only field, data, holds the QqData that QqActivity displays.
 */
package com.cynelin.multiquery.qq;

import java.io.Serializable;

public class QqResult implements Serializable {

    private QqData data;

    public QqData getData() {
        return data;
    }

    public void setData(QqData data) {
        this.data = data;
    }
}
