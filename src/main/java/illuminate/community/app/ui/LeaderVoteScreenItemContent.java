/*
 * Renders one vote-category row of a lazy list. It fetches the category at the given index and
 * works out whether that category is the expanded one. It then hands the category to
 * VoteCategoryCard together with six callbacks. Each callback is remembered across recompositions
 * and rebuilt only when the values it captures change, so the card keeps getting the same lambda
 * instances while nothing relevant changes. The rating, yes/no and comment-save callbacks add the
 * leader's id before forwarding to the screen-level handlers, and they drop the event when that id
 * is null. Expansion, visible comments and comment drafts live in state objects shared by every
 * row, and expanding one category collapses whichever was open before.
 */
package illuminate.community.app.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import illuminate.community.app.Leader;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

/**
 * Called once per visible list position with the item scope, index, composer and a change mask.
 * All state and handlers come from the fields, which the constructor stores as given, without
 * checks.
 */
public final class LeaderVoteScreenItemContent implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    final Function3<? super Integer, ? super Integer, ? super String, Unit> onCommentSave;
    final Function3<? super Integer, ? super Integer, ? super Double, Unit> onRatingChanged;
    final Function3<? super Integer, ? super Integer, ? super Boolean, Unit> onYesNoChanged;
    /**
     * Id of the currently expanded category, shared by every row; the toggle below writes -1 when
     * it collapses a category.
     */
    final MutableIntState expandedCategoryId;
    /**
     * Raw list whose elements are cast to VoteCategory by index in invoke.
     */
    final List items;
    /**
     * Per-question comment-visibility flags keyed by question id; rows write to it through the
     * comments toggle callback.
     */
    final SnapshotStateMap<Integer, Boolean> visibleComments;
    /**
     * Per-question comment drafts keyed by question id, written by the text-change callback;
     * saving is a separate callback.
     */
    final SnapshotStateMap<Integer, String> commentTexts;
    /**
     * Leader being voted on; when its id is non-null, that id is prepended to rating, yes/no and
     * comment-save events.
     */
    final Leader leader;
    final MutableState selectedLanguage;

    public LeaderVoteScreenItemContent(List items, SnapshotStateMap<Integer, Boolean> visibleComments, SnapshotStateMap<Integer, String> commentTexts, Leader leader, Function3<? super Integer, ? super Integer, ? super Double, Unit> onRatingChanged, Function3<? super Integer, ? super Integer, ? super Boolean, Unit> onYesNoChanged, Function3<? super Integer, ? super Integer, ? super String, Unit> onCommentSave, MutableIntState expandedCategoryId, MutableState selectedLanguage) {
        this.items = items;
        this.visibleComments = visibleComments;
        this.commentTexts = commentTexts;
        this.leader = leader;
        this.onRatingChanged = onRatingChanged;
        this.onYesNoChanged = onYesNoChanged;
        this.onCommentSave = onCommentSave;
        this.expandedCategoryId = expandedCategoryId;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    /**
     * Emits the row for the item at index, or skips the whole group when the composer reports that
     * nothing relevant changed since the last pass.
     */
    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int dirty;
        // Mark which parameters changed since the last composition
        if ((changed & 6) == 0) {
            // When the caller left these bits unset, bit 2 or 4 records an unchanged or changed
            // scope, and bit 16 or 32 does the same for index below. Example: changed 0, unchanged
            // scope, new index gives 0 | 2 | 32 = 34.
            dirty = changed | (composer.changed(scope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The first argument is true unless dirty masked by 147 equals 146. Example: dirty 34
        // gives 34 & 147 = 34, so the row is composed.
        if (!composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            composer.skipToGroupEnd();
            // Returning here needs no endReplaceGroup because the replace group only starts
            // further down.
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
        }
        // A bad index throws IndexOutOfBoundsException, and an element that is not a VoteCategory
        // throws ClassCastException.
        final VoteCategory category = (VoteCategory) this.items.get(index);
        // The group opened here must be closed by endReplaceGroup at the end of this method.
        composer.startReplaceGroup(-1244443727);
        ComposerKt.sourceInformation(composer, "CN(category)*507@15264L284,517@15589L340,529@15969L325,541@16346L109,546@16501L100,551@16640L326,495@14932L2052:LeaderVoteScreen.kt#y8a6so");
        // Example: with expandedCategoryId 3, the category whose id is 3 renders expanded; after a
        // toggle writes -1, it collapses.
        boolean isExpanded = this.expandedCategoryId.getIntValue() == category.getId();
        // Reading the state here makes this row recompose when the language changes; the cast
        // assumes the state holds a String.
        String selectedLanguage = (String) this.selectedLanguage.getValue();
        final SnapshotStateMap<Integer, Boolean> visibleComments = this.visibleComments;
        final SnapshotStateMap<Integer, String> commentTexts = this.commentTexts;
        final MutableIntState expandedCategoryId = this.expandedCategoryId;
        ComposerKt.sourceInformationMarkerStart(composer, 98412842, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        // changedInstance compares by identity, so even an equal but new category object rebuilds
        // the toggle, which keeps the captured category current.
        boolean categoryChanged = composer.changedInstance(category);
        Object rememberedToggleExpand = composer.rememberedValue();
        if (categoryChanged || rememberedToggleExpand == Composer.Companion.getEmpty()) {
            rememberedToggleExpand = new Function0<Unit>() {
                // Collapses the category if it is expanded, otherwise expands it
                @Override
                public Unit invoke() {
                    int expandedId = expandedCategoryId.getIntValue();
                    int currentCategoryId = category.getId();
                    // Example: expanded id 5 and this category 5 gives -1 (collapse); expanded id
                    // 5 and this category 7 gives 7, which collapses 5 in the same write.
                    expandedCategoryId.setIntValue(expandedId == currentCategoryId ? -1 : category.getId());
                    return Unit.INSTANCE;
                }
            };
            composer.updateRememberedValue(rememberedToggleExpand);
        }
        Function0 onToggleExpand = (Function0) rememberedToggleExpand;
        ComposerKt.sourceInformationMarkerEnd(composer);
        ComposerKt.sourceInformationMarkerStart(composer, 98423298, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        // The non-short-circuit | runs both changed() calls every time, so each keeps its slot and
        // stores its latest value for the next comparison.
        boolean ratingInputsChanged = composer.changed(this.leader) | composer.changed(this.onRatingChanged);
        final Function3<? super Integer, ? super Integer, ? super Double, Unit> ratingCallback = this.onRatingChanged;
        final Leader leader = this.leader;
        Object rememberedRatingChanged = composer.rememberedValue();
        if (ratingInputsChanged || rememberedRatingChanged == Composer.Companion.getEmpty()) {
            rememberedRatingChanged = new Function2<Integer, Double, Unit>() {
                @Override
                public Unit invoke(Integer questionId, Double rating) {
                    // questionId stays boxed so the overload below can check it for null; rating
                    // is unboxed here.
                    invoke(questionId, rating.doubleValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Integer questionId, double rating) {
                    Integer leaderId = leader.getId();
                    // The rating is dropped without notice when the leader has no id or the
                    // question id is null.
                    if (leaderId != null) {
                        if (questionId != null) {
                            ratingCallback.invoke(leaderId, questionId, Double.valueOf(rating));
                        }
                    }
                }
            };
            composer.updateRememberedValue(rememberedRatingChanged);
        }
        Function2 onRatingChanged = (Function2) rememberedRatingChanged;
        ComposerKt.sourceInformationMarkerEnd(composer);
        ComposerKt.sourceInformationMarkerStart(composer, 98435443, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        // Rebuilt when the leader or the yes/no handler changes, in the same way as the rating
        // callback.
        boolean yesNoInputsChanged = composer.changed(this.leader) | composer.changed(this.onYesNoChanged);
        final Function3<? super Integer, ? super Integer, ? super Boolean, Unit> yesNoCallback = this.onYesNoChanged;
        final Leader yesNoLeader = this.leader;
        Object rememberedYesNoChanged = composer.rememberedValue();
        if (yesNoInputsChanged || rememberedYesNoChanged == Composer.Companion.getEmpty()) {
            rememberedYesNoChanged = new Function2<Integer, Boolean, Unit>() {
                @Override
                public Unit invoke(Integer questionId, Boolean answer) {
                    // Unlike the rating callback, questionId is unboxed here, so a null question
                    // id throws NullPointerException instead of being filtered.
                    invoke(questionId.intValue(), answer.booleanValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int questionId, boolean isYes) {
                    Integer leaderId = yesNoLeader.getId();
                    // A null leader id drops the answer without calling the handler.
                    if (leaderId != null) {
                        yesNoCallback.invoke(leaderId, Integer.valueOf(questionId), Boolean.valueOf(isYes));
                    }
                }
            };
            composer.updateRememberedValue(rememberedYesNoChanged);
        }
        Function2 onYesNoChanged = (Function2) rememberedYesNoChanged;
        ComposerKt.sourceInformationMarkerEnd(composer);
        ComposerKt.sourceInformationMarkerStart(composer, 98447291, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        Object rememberedToggleComments = composer.rememberedValue();
        // No inputs are compared, so this lambda is built on first composition and then reused,
        // keeping the visibleComments map it captured then.
        if (rememberedToggleComments == Composer.Companion.getEmpty()) {
            rememberedToggleComments = new Function2<Integer, Boolean, Unit>() {
                @Override
                public Unit invoke(Integer questionId, Boolean answer) {
                    invoke(questionId.intValue(), answer.booleanValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int questionId, boolean visible) {
                    // Writing to the snapshot map recomposes whatever reads the map, including the
                    // card that shows this question's comments.
                    visibleComments.put(Integer.valueOf(questionId), visible);
                }
            };
            composer.updateRememberedValue(rememberedToggleComments);
        }
        Function2 onToggleComments = (Function2) rememberedToggleComments;
        ComposerKt.sourceInformationMarkerEnd(composer);
        ComposerKt.sourceInformationMarkerStart(composer, 98452242, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        Object rememberedCommentTextChange = composer.rememberedValue();
        // Built once, like the comments toggle; it writes drafts straight into commentTexts
        // without involving the leader.
        if (rememberedCommentTextChange == Composer.Companion.getEmpty()) {
            rememberedCommentTextChange = new Function2<Integer, String, Unit>() {
                @Override
                public Unit invoke(Integer questionId, String text) {
                    invoke(questionId.intValue(), text);
                    return Unit.INSTANCE;
                }

                public final void invoke(int questionId, String text) {
                    // Throws when text is null, before anything is stored.
                    Intrinsics.checkNotNullParameter(text, "text");
                    commentTexts.put(Integer.valueOf(questionId), text);
                }
            };
            composer.updateRememberedValue(rememberedCommentTextChange);
        }
        Function2 onCommentTextChange = (Function2) rememberedCommentTextChange;
        ComposerKt.sourceInformationMarkerEnd(composer);
        ComposerKt.sourceInformationMarkerStart(composer, 98456916, "CC(remember):LeaderVoteScreen.kt#9igjgp");
        // Rebuilt when the leader or the save handler changes, so a saved comment goes to the
        // current leader through the current handler.
        boolean commentInputsChanged = composer.changed(this.leader) | composer.changed(this.onCommentSave);
        final Function3<? super Integer, ? super Integer, ? super String, Unit> commentCallback = this.onCommentSave;
        final Leader commentLeader = this.leader;
        Object rememberedCommentSave = composer.rememberedValue();
        if (commentInputsChanged || rememberedCommentSave == Composer.Companion.getEmpty()) {
            Function2 newCommentSave = new Function2<Integer, String, Unit>() {
                @Override
                public Unit invoke(Integer questionId, String text) {
                    invoke(questionId.intValue(), text);
                    return Unit.INSTANCE;
                }

                public final void invoke(int questionId, String text) {
                    // Throws on null text before the leader id is read.
                    Intrinsics.checkNotNullParameter(text, "comment");
                    Integer leaderId = commentLeader.getId();
                    // Without a leader id the comment is dropped and the handler is not called.
                    if (leaderId != null) {
                        commentCallback.invoke(leaderId, Integer.valueOf(questionId), text);
                    }
                }
            };
            composer.updateRememberedValue(newCommentSave);
            // The local must point at the new lambda; otherwise the cast below would see the old
            // or empty slot value.
            rememberedCommentSave = newCommentSave;
        }
        Function2 onCommentSave = (Function2) rememberedCommentSave;
        ComposerKt.sourceInformationMarkerEnd(composer);
        // The card receives the shared maps and the six remembered callbacks instead of the raw
        // screen-level handlers.
        LeaderVoteScreenKt.VoteCategoryCard(category, isExpanded, selectedLanguage, visibleComments, commentTexts, onToggleExpand, onRatingChanged, onYesNoChanged, onToggleComments, onCommentTextChange, onCommentSave, composer, 905997312, 0);
        // Closes the group opened before the remember blocks; it runs on every pass that was not
        // skipped.
        composer.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
