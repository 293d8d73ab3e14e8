/*
 * Six fixed constants; declaration order sets ordinals, HOME 0 through CATEGORY 5.
 */
package illuminate.community.app

enum class LeaderProfileSource {
    HOME,
    SEARCH,
    LEADERS,
    ELIGIBLE_LEADERS,
    TRENDING,
    CATEGORY
}
