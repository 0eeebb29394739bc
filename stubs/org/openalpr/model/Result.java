/* Stand-in for one plate in the OpenALPR plate reader's answer (see org.openalpr.OpenALPR). */
package org.openalpr.model;

public class Result {

    private String plate;

    public String getPlate() {
        return plate;
    }
}
