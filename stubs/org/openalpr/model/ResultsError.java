/* Stand-in for the OpenALPR plate reader's error answer (see org.openalpr.OpenALPR). */
package org.openalpr.model;

public class ResultsError {
}
