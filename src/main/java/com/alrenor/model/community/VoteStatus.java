/*
 * Lists the three vote states that VoteBrief and VoteDetail map from status codes 0, 1 and 2.
 */
package com.alrenor.model.community;

public enum VoteStatus {

    UnStart, UnderWay, Finished;

}
