/* Stand-in for Play in-app review's permission to show a review (store service). */
package review;

public class ReviewInfo {
}
