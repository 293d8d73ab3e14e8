/*
 * Lists the four moderation choices: reporting or blocking a user or content.
 */
package illuminate.community.app.ui

enum class ModerationAction {
    REPORT_USER,
    BLOCK_USER,
    REPORT_CONTENT,
    BLOCK_CONTENT
}
