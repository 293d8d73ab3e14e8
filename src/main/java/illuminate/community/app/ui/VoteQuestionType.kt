/*
 * The two answer kinds a VoteQuestion can declare through its type field.
 */
package illuminate.community.app.ui

enum class VoteQuestionType { STAR, YES_NO }
