/*
 * Holds six int counters (closed, commented, following, rated, reported, roadcheckinforms), filled
 * from JSON keys of the same names and exposed through plain getters and setters.
 */
package com.fendevel.smartcity311.network.result;

public class InnerStuff
{
    /**
     * A counter whose key is absent stays 0, so a missing count looks the same as a real zero.
     */
    private int closed;
    private int commented;
    private int following;
    private int rated;
    private int reported;
    private int roadcheckinforms;

    public int getClosed() {
        return this.closed;
    }

    public int getCommented() {
        return this.commented;
    }

    public int getFollowing() {
        return this.following;
    }

    public int getRated() {
        return this.rated;
    }

    public int getReported() {
        return this.reported;
    }

    public int getRoadcheckinforms() {
        return this.roadcheckinforms;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public void setRoadcheckinforms(int roadcheckinforms) {
        this.roadcheckinforms = roadcheckinforms;
    }
}
