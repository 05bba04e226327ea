/*
 * Keeps two insertion-ordered maps keyed by trimmed selector: a baseline copied once at
 * construction and a draft that add, update, delete and reset edit. Lookups trim the caller's
 * selector through normalizeSelector so they match the keys Rule already trims. Dirty checks
 * compare the two maps by value. Add and single-selector reset reorder the draft so baseline
 * selectors keep baseline order and added ones follow. Snapshots return immutable copies of the
 * values.
 */
package dev.valrezo.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Holds a baseline rule set plus a mutable draft that can be edited, compared against the
 * baseline and reset.
 */
public final class EditorSession {
    /**
     * Never changed after the constructor; every reset and dirty check reads from it.
     */
    private final LinkedHashMap<String, Rule> baseline;
    /**
     * Starts as a shallow copy of the baseline, sharing the same immutable Rule instances.
     */
    private final LinkedHashMap<String, Rule> draft;

    public EditorSession(Collection<Rule> baselineRules) {
        Objects.requireNonNull(baselineRules, "baselineRules");
        // Rejects null entries and duplicate selectors before anything is stored.
        this.baseline = copyRules(baselineRules);
        this.draft = new LinkedHashMap<>(this.baseline);
    }

    public int size() {
        return this.draft.size();
    }

    public boolean contains(String selector) {
        return this.draft.containsKey(normalizeSelector(selector));
    }

    public Optional<Rule> rule(String selector) {
        return Optional.ofNullable(this.draft.get(normalizeSelector(selector)));
    }

    /** Prevents duplicate selectors by rejecting attempts to overwrite an existing draft rule. */
    public void add(Rule rule) {
        Objects.requireNonNull(rule, "rule");
        // The key is rule.selector(), already trimmed by Rule, so no normalizeSelector call is
        // needed here.
        if (this.draft.containsKey(rule.selector())) {
            throw new IllegalArgumentException(
                    "a rule already exists for selector " + rule.selector());
        }

        this.draft.put(rule.selector(), rule);
        // A new key lands at the end, so the reorder matters after deleting a baseline selector
        // and adding it again, which would otherwise leave it after the added ones.
        normalizeOrder();
    }

    public void update(Rule rule) {
        Objects.requireNonNull(rule, "rule");
        if (!this.draft.containsKey(rule.selector())) {
            throw new IllegalArgumentException("no rule exists for selector " + rule.selector());
        }

        // Replacing an existing key keeps its position in a LinkedHashMap, so no reorder is
        // needed.
        this.draft.put(rule.selector(), rule);
    }

    public boolean delete(String selector) {
        // Returns false when nothing was stored under the trimmed selector; blank selectors throw
        // instead.
        return this.draft.remove(normalizeSelector(selector)) != null;
    }

    public void reset(String selector) {
        String normalized = normalizeSelector(selector);
        Rule original = this.baseline.get(normalized);
        // A selector absent from the baseline was added in the draft, so resetting it means
        // removing it.
        if (original == null) {
            this.draft.remove(normalized);
            return;
        }

        this.draft.put(normalized, original);
        // Example: with baseline a, b, deleting a leaves draft b; putting a back gives b, a, and
        // the reorder restores a, b.
        normalizeOrder();
    }

    public void reset() {
        // Clearing before putAll also drops added selectors and restores baseline order.
        this.draft.clear();
        this.draft.putAll(this.baseline);
    }

    /** Discards every draft change, including additions. */
    public void cancel() {
        reset();
    }

    public boolean isDirty() {
        // LinkedHashMap equality ignores order and compares rules with Rule.equals, so a draft
        // holding the same entries in another order is clean.
        return !this.baseline.equals(this.draft);
    }

    public boolean isDirty(String selector) {
        String normalized = normalizeSelector(selector);
        // A selector missing from both maps compares null with null and is reported clean.
        return !Objects.equals(this.baseline.get(normalized), this.draft.get(normalized));
    }

    /** Returns the selectors whose draft rule differs from the baseline, including added and deleted ones. */
    public Set<String> dirtySelectors() {
        Set<String> result = new LinkedHashSet<>();
        // This pass catches changed rules and deleted ones, whose draft lookup is null.
        for (Map.Entry<String, Rule> entry : this.baseline.entrySet()) {
            if (!Objects.equals(entry.getValue(), this.draft.get(entry.getKey()))) {
                result.add(entry.getKey());
            }
        }

        // This pass adds selectors that only the draft has, after the baseline ones.
        for (Map.Entry<String, Rule> entry : this.draft.entrySet()) {
            if (!this.baseline.containsKey(entry.getKey())) {
                result.add(entry.getKey());
            }
        }

        return Collections.unmodifiableSet(result);
    }

    public List<Rule> snapshot() {
        return List.copyOf(this.draft.values());
    }

    public List<Rule> baselineSnapshot() {
        return List.copyOf(this.baseline.values());
    }

    /** Keeps baseline selectors in baseline order, followed by added selectors. */
    private void normalizeOrder() {
        LinkedHashMap<String, Rule> ordered = new LinkedHashMap<>(this.draft.size());
        for (String selector : this.baseline.keySet()) {
            Rule rule = this.draft.get(selector);
            if (rule != null) {
                ordered.put(selector, rule);
            }
        }
        for (Map.Entry<String, Rule> entry : this.draft.entrySet()) {
            if (!this.baseline.containsKey(entry.getKey())) {
                ordered.put(entry.getKey(), entry.getValue());
            }
        }
        this.draft.clear();
        this.draft.putAll(ordered);
    }

    private static LinkedHashMap<String, Rule> copyRules(Collection<Rule> rules) {
        LinkedHashMap<String, Rule> result = new LinkedHashMap<>();
        for (Rule rule : new ArrayList<>(rules)) {
            Objects.requireNonNull(rule, "baseline rule");
            // putIfAbsent returns the earlier rule for a repeated selector, which triggers the
            // exception; selectors that differ only by surrounding spaces collide because Rule
            // trims them.
            Rule previous = result.putIfAbsent(rule.selector(), rule);
            if (previous != null) {
                throw new IllegalArgumentException("duplicate selector " + rule.selector());
            }
        }

        return result;
    }

    private static String normalizeSelector(String selector) {
        // Trimming here mirrors Rule's constructor, so " b " finds the key b.
        String normalized = Objects.requireNonNull(selector, "selector").trim();
        if (normalized.isEmpty()) {
            throw new IllegalArgumentException("selector must not be blank");
        }

        return normalized;
    }
}
