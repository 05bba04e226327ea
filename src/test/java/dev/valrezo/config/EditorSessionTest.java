/*
 * Checks EditorSession, which edits a list of rules against the baseline it was built from.
 * Dirtiness is judged per selector by comparing the draft with the baseline, so undone edits leave
 * nothing dirty. Restored baseline rules return to their baseline place ahead of added rules, add
 * refuses a selector already present, and cancel returns to the baseline.
 */
package dev.valrezo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EditorSessionTest {
    /**
     * The three baseline rules: a finite item, a family and an infinite fireproof item.
     */
    private static final Rule A = new Rule("minecraft:cobblestone", 1200, false);
    private static final Rule B = new Rule("family:minecraft:wool", 6000, false);
    private static final Rule C = new Rule("minecraft:nether_star", -1, true);
    private static final Rule ADDED = new Rule("minecraft:dragon_egg", 2400, false);

    @Test
    void dirtyTrackingFollowsEditsAndReverts() {
        EditorSession session = new EditorSession(List.of(A, B, C));
        session.update(A.withFireproof(true));
        session.add(ADDED);
        session.delete(C.selector());
        assertTrue(session.isDirty());
        // The selector is trimmed before lookup, and a deleted rule counts as dirty.
        assertTrue(session.isDirty(" minecraft:nether_star "));
        assertFalse(session.isDirty(B.selector()));
        // B was untouched; A changed, C was deleted and ADDED is new.
        assertEquals(Set.of(A.selector(), C.selector(), ADDED.selector()), session.dirtySelectors());

        // Each edit is then undone: A is restored, the addition removed and C added back equal to
        // its baseline, so nothing is dirty.
        session.update(A);
        session.delete(ADDED.selector());
        session.add(C);
        assertFalse(session.isDirty());
        assertEquals(Set.of(), session.dirtySelectors());
    }

    @Test
    void restoredBaselineRulesReturnToTheirPlaceBeforeAdditions() {
        EditorSession session = new EditorSession(List.of(A, B, C));
        session.delete(A.selector());
        session.delete(B.selector());
        session.add(ADDED);
        session.reset(B.selector());
        // Resetting B restores it to its baseline place before C, while A stays deleted.
        assertEquals(List.of(B, C, ADDED), session.snapshot());
        session.add(A);
        // Adding A, a baseline rule, puts it first again rather than after ADDED.
        assertEquals(List.of(A, B, C, ADDED), session.snapshot());
        session.reset(ADDED.selector());
        // Resetting an added rule removes it, since it has no baseline.
        assertEquals(List.of(A, B, C), session.snapshot());
    }

    @Test
    void addRejectsExistingSelectorsAndCancelDropsAdditions() {
        EditorSession session = new EditorSession(List.of(A, B));
        // A selector already present is rejected even when the lifetime differs.
        assertThrows(IllegalArgumentException.class, () -> session.add(A.withLifetimeTicks(2400)));
        session.add(ADDED);
        session.update(B.withLifetimeTicks(-1));
        // Cancel drops the addition and the update alike.
        session.cancel();
        assertEquals(List.of(A, B), session.snapshot());
        assertFalse(session.isDirty());
    }
}
