package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for Realm's RealmQuery. Conditions in a row must all hold; or() starts an alternative,
 * so a.or().b.c reads a || (b && c); not() negates the next condition or group. A field name may
 * follow links ("resource.id"). Sorts apply in call order, so the last one leads.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm realm, Supplier<List<Object>> source) {
        this.realm = realm;
        this.source = source;
        groups.push(new Group(false));
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        Group group = groups.peek();
        group.alternatives.add(group.current != null ? group.current : o -> true);
        group.current = null;
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().negateNext = true;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group outer = groups.peek();
        groups.push(new Group(outer.negateNext));
        outer.negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = groups.pop();
        Predicate<Object> predicate = group.result();
        return add(group.negated ? predicate.negate() : predicate);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return add(o -> {
            Object v = Realm.get(o, field);
            return casing == Case.INSENSITIVE && v != null && value != null
                ? ((String) v).equalsIgnoreCase(value) : Objects.equals(v, value);
        });
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(o -> same(Realm.get(o, field), value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(o -> same(Realm.get(o, field), value));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(o -> {
            String v = (String) Realm.get(o, field);
            if (v == null) {
                return false;
            }
            return casing == Case.INSENSITIVE
                ? v.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)) : v.contains(value);
        });
    }

    public RealmQuery<E> endsWith(String field, String value) {
        return add(o -> {
            String v = (String) Realm.get(o, field);
            return v != null && v.endsWith(value);
        });
    }

    /**
     * An empty array matches no object in this stub, unlike Realm, which throws
     * IllegalArgumentException when no values are given.
     */
    public RealmQuery<E> in(String field, String[] values) {
        return add(o -> isIn(Realm.get(o, field), values));
    }

    public RealmQuery<E> in(String field, Long[] values) {
        return add(o -> isIn(Realm.get(o, field), values));
    }

    public RealmQuery<E> between(String field, int from, int to) {
        return add(o -> {
            Number v = (Number) Realm.get(o, field);
            return v != null && v.longValue() >= from && v.longValue() <= to;
        });
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        return sort(new String[]{field}, new Sort[]{sort});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] sortOrders) {
        Comparator<Object> comparator = null;
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Comparator<Object> key = (a, b) -> compare(Realm.get(a, field), Realm.get(b, field));
            if (sortOrders[i] == Sort.DESCENDING) {
                key = key.reversed();
            }
            comparator = comparator == null ? key : comparator.thenComparing(key);
        }
        sorts.add(comparator);
        return this;
    }

    /**
     * The largest value of a numeric field, or null when nothing matches.
     */
    public Number max(String field) {
        Number max = null;
        for (Object o : evaluate()) {
            Number v = (Number) Realm.get(o, field);
            if (v != null && (max == null || compare(v, max) > 0)) {
                max = v;
            }
        }
        return max;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, evaluate());
    }

    public E findFirst() {
        List<Object> found = evaluate();
        return found.isEmpty() ? null : (E) found.get(0);
    }

    List<Object> evaluate() {
        if (groups.size() != 1) {
            throw new IllegalStateException("Unclosed group in query");
        }
        Predicate<Object> predicate = groups.peek().result();
        List<Object> found = new ArrayList<>();
        for (Object o : source.get()) {
            if (predicate.test(o)) {
                found.add(o);
            }
        }
        for (Comparator<Object> sort : sorts) {
            found.sort(sort);
        }
        return found;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.peek();
        if (group.negateNext) {
            condition = condition.negate();
            group.negateNext = false;
        }
        group.current = group.current == null ? condition : group.current.and(condition);
        return this;
    }

    private static boolean isIn(Object value, Object[] values) {
        for (Object candidate : values) {
            if (same(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return Objects.equals(a, b);
    }

    /**
     * Nulls first, strings by letter whatever the case (then upper case first), numbers by value.
     */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /**
     * One level of grouping: the alternatives already closed by or(), and the conditions since.
     */
    private static final class Group {
        final boolean negated;
        final List<Predicate<Object>> alternatives = new ArrayList<>();
        Predicate<Object> current;
        boolean negateNext;

        Group(boolean negated) {
            this.negated = negated;
        }

        Predicate<Object> result() {
            Predicate<Object> result = current != null ? current : o -> true;
            for (Predicate<Object> alternative : alternatives) {
                result = result.or(alternative);
            }
            return result;
        }
    }
}
