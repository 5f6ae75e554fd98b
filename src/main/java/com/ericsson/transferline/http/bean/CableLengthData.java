/*
 * Holds one cable category and its float sum; Gson fills a list of these from the
 * obtainCableBarChartsData response.
 */
package com.ericsson.transferline.http.bean;

public class CableLengthData {

    private String cableCategory;
    private float sum;

    public String getCableCategory() {
        return cableCategory;
    }

    public void setCableCategory(String cableCategory) {
        this.cableCategory = cableCategory;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }
}
