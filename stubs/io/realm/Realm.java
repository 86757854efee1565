package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

/**
 * Stand-in for Realm, the object database (its Android library needs a native core). Each
 * getDefaultInstance() is one view of the configuration's committed objects: the model objects it
 * hands out are its own copies, read and written by reflection on the models' fields. It takes
 * the committed values again at beginTransaction, writes its copies back on commitTransaction,
 * and on a Looper thread takes them after every commit and then tells its change listeners.
 */
public class Realm implements Closeable {
    private static final Object DEFAULT_MODULE = new Object();
    private static final Map<Object, WeakReference<Realm>> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    /**
     * Realm throws IllegalStateException when an instance is used from a thread other than the one
     * that opened it; this stub checks the thread only when routing a delete.
     */
    private final Thread thread = Thread.currentThread();
    private final Handler handler;
    /**
     * This Realm's objects by class, in the committed order, for the classes it has read.
     */
    private final Map<Class<?>, List<Object>> tables = new IdentityHashMap<>();
    private final Map<Object, Object> committedOf = new IdentityHashMap<>();
    private final Map<Object, Object> ownOf = new IdentityHashMap<>();
    private final Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Watch> watches = new ArrayList<>();
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
        if (handler != null) {
            configuration.open.add(this);
        }
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        // Realm throws IllegalArgumentException for a null configuration; this stub stores it, and
        // getDefaultInstance then fails as though init had not been called.
        defaultConfiguration = configuration;
    }

    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        // Realm hands out one reference-counted instance per thread and configuration; this stub
        // makes a separate instance on every call, each with its own copies of the objects.
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, () -> new ArrayList<>(table(clazz)));
    }

    public void beginTransaction() {
        configuration.writeLock.lock();
        refresh();
        inTransaction = true;
        configuration.writer = this;
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (configuration) {
            List<List<Object>> tables = new ArrayList<>(this.tables.values());
            for (List<Object> table : tables) {
                for (Object own : table) {
                    committed(own);
                }
            }
            for (List<Object> table : tables) {
                for (Object own : table) {
                    copy(own, committedOf.get(own), this::committedLink);
                }
            }
            for (Object row : deleted) {
                removeSame(configuration.rows(row.getClass()), row);
                committedOf.remove(ownOf.remove(row));
            }
            // A link to a deleted object reads as null.
            for (List<Object> rows : deleted.isEmpty() ? Collections.<List<Object>>emptyList() : configuration.allRows()) {
                for (Object row : rows) {
                    for (Field field : fields(row.getClass())) {
                        if (deleted.contains(read(field, row))) {
                            write(field, row, null);
                        }
                    }
                }
            }
            deleted.clear();
            refresh();
        }
        inTransaction = false;
        configuration.writer = null;
        configuration.writeLock.unlock();
        for (Realm realm : configuration.open) {
            realm.handler.post(realm::notifyListeners);
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void cancelTransaction() {
        checkInTransaction();
        cancel();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                cancel();
            }
            throw e;
        }
    }

    @Override
    public void close() {
        if (inTransaction) {
            cancel();
        }
        // Realm throws IllegalStateException on any use of a closed instance; here the flag only
        // stops pending change notifications, and queries and reads still work.
        closed = true;
        watches.clear();
        configuration.open.remove(this);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        // Realm refuses createObject(Class) for a class that has a primary key and asks for
        // createObject(Class, Object); this stub makes the object without that check.
        E object = (E) newOwn(clazz);
        table(clazz).add(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkInTransaction();
        return (E) copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkInTransaction();
        // Realm throws IllegalArgumentException when the class has no @PrimaryKey; this stub then
        // adds a new object instead.
        return (E) copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealmOrUpdate(object, flags));
        }
        return copies;
    }

    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // Realm throws IllegalArgumentException for an object that is not managed by a valid
        // Realm; this stub copies any model object it is given.
        return (E) detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) detach(object, done));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        for (Object own : new ArrayList<>(table(clazz))) {
            delete(own);
        }
    }

    /**
     * Realm keeps one instance per thread, so an object read through another Realm of this thread
     * is deleted in the transaction that Realm has open.
     */
    void delete(Object own) {
        Realm writer = configuration.writer;
        if (!inTransaction && writer != null && writer.thread == Thread.currentThread() && committedOf.containsKey(own)) {
            Object same;
            synchronized (configuration) {
                same = writer.own(committedOf.get(own));
            }
            writer.delete(same);
            return;
        }
        checkInTransaction();
        if (removeSame(table(own.getClass()), own) && committedOf.containsKey(own)) {
            deleted.add(committedOf.get(own));
        }
    }

    static Realm owner(Object object) {
        WeakReference<Realm> reference = OWNERS.get(object);
        Realm realm = reference != null ? reference.get() : null;
        if (realm == null) {
            throw new IllegalArgumentException("Object is not managed by a Realm");
        }
        return realm;
    }

    void watch(Object target, Object listener) {
        if (handler == null) {
            throw new IllegalStateException("Change listeners need a Looper thread");
        }
        // Realm's first call to a results listener carries a change set in the INITIAL state; this
        // stub only records the current contents and calls the listener after a later commit
        // changes them.
        Watch watch = new Watch(target, listener);
        if (target instanceof RealmResults) {
            watch.items = new ArrayList<>((RealmResults<?>) target);
            watch.states = states(watch.items);
        } else {
            watch.state = state(target, 1);
        }
        watches.add(watch);
    }

    void unwatch(Object target) {
        watches.removeIf(watch -> watch.target == target);
    }

    /**
     * Runs on this Realm's Looper after a commit: takes the committed objects, then tells each
     * listener whose results or object changed.
     */
    private void notifyListeners() {
        if (closed || inTransaction) {
            return;
        }
        refresh();
        for (Watch watch : new ArrayList<>(watches)) {
            if (!watches.contains(watch)) {
                continue;
            }
            if (watch.target instanceof RealmResults) {
                RealmResults<Object> results = (RealmResults<Object>) watch.target;
                List<Object> items = results.query.evaluate();
                List<Object[]> states = states(items);
                OrderedCollectionChangeSet changeSet = diff(watch.items, watch.states, items, states);
                watch.items = items;
                watch.states = states;
                if (!changeSet.isEmpty()) {
                    results.replace(items);
                    ((OrderedRealmCollectionChangeListener<Object>) watch.listener).onChange(results, changeSet);
                }
            } else if (!committedOf.containsKey(watch.target)) {
                watches.remove(watch);
                ((RealmObjectChangeListener<RealmModel>) watch.listener).onChange((RealmModel) watch.target, new ObjectChangeSet());
            } else {
                Object[] state = state(watch.target, 1);
                if (!Arrays.deepEquals(state, watch.state)) {
                    watch.state = state;
                    ((RealmObjectChangeListener<RealmModel>) watch.listener).onChange((RealmModel) watch.target, new ObjectChangeSet());
                }
            }
        }
    }

    /**
     * Deletions are old indexes; insertions and changes new ones. Objects kept in the same order
     * (the longest such run) may change; the others count as deleted and inserted.
     */
    private static OrderedCollectionChangeSet diff(List<Object> before, List<Object[]> beforeStates, List<Object> after, List<Object[]> afterStates) {
        Map<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < before.size(); i++) {
            oldIndex.put(before.get(i), i);
        }
        int n = after.size();
        int[] from = new int[n];
        int[] length = new int[n];
        int[] previous = new int[n];
        int last = -1;
        for (int i = 0; i < n; i++) {
            Integer j = oldIndex.get(after.get(i));
            from[i] = j == null ? -1 : j;
            previous[i] = -1;
            if (from[i] < 0) {
                continue;
            }
            length[i] = 1;
            for (int k = 0; k < i; k++) {
                if (from[k] >= 0 && from[k] < from[i] && length[k] + 1 > length[i]) {
                    length[i] = length[k] + 1;
                    previous[i] = k;
                }
            }
            if (last < 0 || length[i] > length[last]) {
                last = i;
            }
        }
        boolean[] kept = new boolean[n];
        boolean[] oldKept = new boolean[before.size()];
        for (int i = last; i >= 0; i = previous[i]) {
            kept[i] = true;
            oldKept[from[i]] = true;
        }
        List<Integer> deletions = new ArrayList<>();
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int j = 0; j < before.size(); j++) {
            if (!oldKept[j]) {
                deletions.add(j);
            }
        }
        for (int i = 0; i < n; i++) {
            if (!kept[i]) {
                insertions.add(i);
            } else if (!Arrays.deepEquals(beforeStates.get(from[i]), afterStates.get(i))) {
                changes.add(i);
            }
        }
        return new OrderedCollectionChangeSet(toArray(deletions), toArray(insertions), toArray(changes));
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
            synchronized (configuration) {
                for (Object row : configuration.rows(clazz)) {
                    table.add(own(row));
                }
            }
        }
        return table;
    }

    /**
     * Takes the committed objects of every class this Realm has read. Objects made in a
     * transaction that was not committed are dropped.
     */
    private void refresh() {
        synchronized (configuration) {
            for (Class<?> clazz : new ArrayList<>(tables.keySet())) {
                List<Object> table = tables.get(clazz);
                Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
                gone.addAll(table);
                List<Object> fresh = new ArrayList<>();
                for (Object row : configuration.rows(clazz)) {
                    Object own = own(row);
                    fresh.add(own);
                    gone.remove(own);
                }
                for (Object own : gone) {
                    ownOf.remove(committedOf.remove(own));
                }
                table.clear();
                table.addAll(fresh);
            }
            for (List<Object> table : new ArrayList<>(tables.values())) {
                for (Object own : table) {
                    copy(committedOf.get(own), own, this::own);
                }
            }
        }
    }

    private void cancel() {
        deleted.clear();
        inTransaction = false;
        configuration.writer = null;
        refresh();
        configuration.writeLock.unlock();
    }

    private Object own(Object row) {
        Object own = ownOf.get(row);
        if (own == null) {
            own = newOwn(row.getClass());
            ownOf.put(row, own);
            committedOf.put(own, row);
            copy(row, own, this::own);
        }
        return own;
    }

    private Object committed(Object own) {
        Object row = committedOf.get(own);
        if (row == null) {
            row = newInstance(own.getClass());
            configuration.rows(own.getClass()).add(row);
            committedOf.put(own, row);
            ownOf.put(row, own);
        }
        return row;
    }

    private Object committedLink(Object own) {
        Object row = committedOf.get(own);
        if (row == null) {
            throw new IllegalArgumentException("A link must be to an object of the same Realm");
        }
        return row;
    }

    private Object newOwn(Class<?> clazz) {
        Object own = newInstance(clazz);
        OWNERS.put(own, new WeakReference<>(this));
        return own;
    }

    private Object copyIn(Object object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        WeakReference<Realm> owner = OWNERS.get(object);
        if ((owner != null && owner.get() == this) || done.containsKey(object)) {
            return done.getOrDefault(object, object);
        }
        Class<?> clazz = object.getClass();
        Object own = null;
        Field key = primaryKey(clazz);
        if (key != null) {
            Object id = read(key, object);
            for (Object candidate : table(clazz)) {
                if (Objects.equals(read(key, candidate), id)) {
                    own = candidate;
                }
            }
            if (own != null && !update) {
                // Realm throws RealmPrimaryKeyConstraintException for a duplicate primary key;
                // this stub throws IllegalArgumentException.
                throw new IllegalArgumentException("Primary key value already exists: " + id);
            }
        }
        if (own == null) {
            own = newOwn(clazz);
            table(clazz).add(own);
        }
        done.put(object, own);
        copy(object, own, link -> copyIn(link, update, done));
        return own;
    }

    private static Object detach(Object object, Map<Object, Object> done) {
        Object copy = done.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            done.put(object, copy);
            copy(object, copy, link -> detach(link, done));
        }
        return copy;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static boolean removeSame(List<Object> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies every stored field; a link is mapped with the given function.
     */
    private static void copy(Object from, Object to, UnaryOperator<Object> link) {
        for (Field field : fields(from.getClass())) {
            Object value = read(field, from);
            write(field, to, value instanceof RealmModel ? link.apply(value) : value);
        }
    }

    private static List<Object[]> states(List<Object> objects) {
        List<Object[]> states = new ArrayList<>();
        for (Object object : objects) {
            states.add(state(object, 1));
        }
        return states;
    }

    /**
     * The object's values; a linked object's values down to the given depth count as its own.
     */
    private static Object[] state(Object object, int depth) {
        List<Field> fields = fields(object.getClass());
        Object[] state = new Object[fields.size()];
        for (int i = 0; i < state.length; i++) {
            Object value = read(fields.get(i), object);
            state[i] = value instanceof RealmModel && depth > 0 ? state(value, depth - 1) : value;
        }
        return state;
    }

    /**
     * Reads a field, or a path of fields through links ("resource.id"); null past a null link.
     */
    static Object get(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            if (value instanceof DynamicRealmObject) {
                value = ((DynamicRealmObject) value).get(name);
                continue;
            }
            Field found = null;
            for (Field field : fields(value.getClass())) {
                if (field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: " + name);
            }
            value = read(found, value);
        }
        return value;
    }

    /**
     * The stored fields: the model's own, without static, transient and @Ignore ones.
     */
    private static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A change listener with what it last saw: the results' objects and values, or the object's.
     */
    private static final class Watch {
        final Object target;
        final Object listener;
        List<Object> items;
        List<Object[]> states;
        Object[] state;

        Watch(Object target, Object listener) {
            this.target = target;
            this.listener = listener;
        }
    }
}
