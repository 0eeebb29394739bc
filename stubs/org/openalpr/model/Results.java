/* Stand-in for the OpenALPR plate reader's answer (see org.openalpr.OpenALPR). */
package org.openalpr.model;

import java.util.List;

public class Results {

    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
