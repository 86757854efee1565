/*
 * Routes Realm's per-model operations to the matching proxy class's static helpers for the six
 * persisted model classes. Every method first decides which model class it is dealing with, then
 * walks an if/else chain of exact Class.equals tests. Dispatching methods check the class passed
 * in, while the copy and insert methods take it from the object, using the superclass when the
 * object is a RealmObjectProxy. A class that matches none of the branches ends in the exception
 * from getMissingProxyClassException. The only shared state is the immutable MODEL_CLASSES set
 * and, in newInstance, the context taken from BaseRealm.objectContext, which must be filled before
 * a proxy is constructed and emptied afterwards.
 */
package io.realm;

import android.util.JsonReader;

import com.miratia.app.analytics.SerializedEvent;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.PageMapping;
import com.miratia.app.models.SideloadedAnnotation;
import com.miratia.app.models.SideloadedResource;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediator is the single switchboard between the Realm runtime and the proxy classes of this
 * module, so adding a model class means adding a branch to every dispatch chain below as well as
 * to MODEL_CLASSES and the schema map.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Built once when the class loads and wrapped as unmodifiable, so every caller of
     * getModelClasses shares one read-only instance.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 6 gives a HashMap table of 8 buckets with a resize threshold of 6
        // at the default 0.75 load factor, so all six adds fit without rehashing.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(6);
        modelClasses.add(SideloadedAnnotation.class);
        modelClasses.add(PageMapping.class);
        modelClasses.add(SideloadedResource.class);
        modelClasses.add(MiratiaResource.class);
        modelClasses.add(MiratiaAnnotation.class);
        modelClasses.add(SerializedEvent.class);
        // Wrapping the local set means the field exposes no mutators; the local reference is never
        // used again after this line.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Unlike MODEL_CLASSES, a fresh mutable map is built on every call, and its keys are the same
     * six classes, each paired with the schema its proxy expects.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 6 matches the six puts below, so the table does not grow while it is filled.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(6);
        infoMap.put(SideloadedAnnotation.class, com_miratia_app_models_SideloadedAnnotationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PageMapping.class, com_miratia_app_models_PageMappingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SideloadedResource.class, com_miratia_app_models_SideloadedResourceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MiratiaResource.class, com_miratia_app_models_MiratiaResourceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MiratiaAnnotation.class, com_miratia_app_models_MiratiaAnnotationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SerializedEvent.class, com_miratia_app_analytics_SerializedEventRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column-index information for one model class by delegating to that proxy's
     * createColumnInfo with the supplied schema.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass is run before any branch is tried, so whatever it rejects never reaches the
        // dispatch chain.
        checkClass(clazz);

        // Class.equals is identity, so only the exact model class matches; a subclass of a model
        // class falls through to the exception branch.
        if (clazz.equals(SideloadedAnnotation.class)) {
            return com_miratia_app_models_SideloadedAnnotationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PageMapping.class)) {
            return com_miratia_app_models_PageMappingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SideloadedResource.class)) {
            return com_miratia_app_models_SideloadedResourceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MiratiaResource.class)) {
            return com_miratia_app_models_MiratiaResourceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return com_miratia_app_models_MiratiaAnnotationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SerializedEvent.class)) {
            return com_miratia_app_analytics_SerializedEventRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Each returned literal is the simple name of the matched model class, so these strings must
     * be kept in step with the class names if a model is renamed.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(SideloadedAnnotation.class)) {
            return "SideloadedAnnotation";
        } else if (clazz.equals(PageMapping.class)) {
            return "PageMapping";
        } else if (clazz.equals(SideloadedResource.class)) {
            return "SideloadedResource";
        } else if (clazz.equals(MiratiaResource.class)) {
            return "MiratiaResource";
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return "MiratiaAnnotation";
        } else if (clazz.equals(SerializedEvent.class)) {
            return "SerializedEvent";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Proxy constructors take no arguments, so the realm, row, column info, default-value flag and
     * excluded fields reach the new proxy through the shared object context set just before
     * construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once and reused for both set and clear, so the clear in the
        // finally block empties the same object that was filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context must be set before the proxy constructor runs; if baseRealm is not a
            // BaseRealm the cast throws here, and the finally block still clears the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class is checked after the context is set, so a rejected class still passes
            // through the finally block and leaves no stale row behind.
            checkClass(clazz);

            if (clazz.equals(SideloadedAnnotation.class)) {
                return clazz.cast(new com_miratia_app_models_SideloadedAnnotationRealmProxy());
            } else if (clazz.equals(PageMapping.class)) {
                return clazz.cast(new com_miratia_app_models_PageMappingRealmProxy());
            } else if (clazz.equals(SideloadedResource.class)) {
                return clazz.cast(new com_miratia_app_models_SideloadedResourceRealmProxy());
            } else if (clazz.equals(MiratiaResource.class)) {
                return clazz.cast(new com_miratia_app_models_MiratiaResourceRealmProxy());
            } else if (clazz.equals(MiratiaAnnotation.class)) {
                return clazz.cast(new com_miratia_app_models_MiratiaAnnotationRealmProxy());
            } else if (clazz.equals(SerializedEvent.class)) {
                return clazz.cast(new com_miratia_app_analytics_SerializedEventRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means a throwing constructor or an unknown class cannot leave
            // this row and realm in the context for the next newInstance call.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call; callers cannot add or remove classes
     * through it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm, or updates an existing row when update is true, and returns the
     * managed result, with cache and flags passed through unchanged to the proxy.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // No checkClass call is made here; the class taken from the object goes straight into the
        // chain, and an unmatched one reaches the exception at the end.
        if (clazz.equals(SideloadedAnnotation.class)) {
            // The column info comes from the realm's schema and is cast to the proxy's own
            // ColumnInfo subtype, which only holds if the schema entry for this class was built by
            // that proxy's createColumnInfo.
            return clazz.cast(com_miratia_app_models_SideloadedAnnotationRealmProxy.copyOrUpdate(realm, (com_miratia_app_models_SideloadedAnnotationRealmProxy.SideloadedAnnotationColumnInfo) realm.getSchema().getColumnInfo(SideloadedAnnotation.class), (SideloadedAnnotation) obj, update, cache, flags));
        } else if (clazz.equals(PageMapping.class)) {
            return clazz.cast(com_miratia_app_models_PageMappingRealmProxy.copyOrUpdate(realm, (com_miratia_app_models_PageMappingRealmProxy.PageMappingColumnInfo) realm.getSchema().getColumnInfo(PageMapping.class), (PageMapping) obj, update, cache, flags));
        } else if (clazz.equals(SideloadedResource.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedResourceRealmProxy.copyOrUpdate(realm, (com_miratia_app_models_SideloadedResourceRealmProxy.SideloadedResourceColumnInfo) realm.getSchema().getColumnInfo(SideloadedResource.class), (SideloadedResource) obj, update, cache, flags));
        } else if (clazz.equals(MiratiaResource.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaResourceRealmProxy.copyOrUpdate(realm, (com_miratia_app_models_MiratiaResourceRealmProxy.MiratiaResourceColumnInfo) realm.getSchema().getColumnInfo(MiratiaResource.class), (MiratiaResource) obj, update, cache, flags));
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaAnnotationRealmProxy.copyOrUpdate(realm, (com_miratia_app_models_MiratiaAnnotationRealmProxy.MiratiaAnnotationColumnInfo) realm.getSchema().getColumnInfo(MiratiaAnnotation.class), (MiratiaAnnotation) obj, update, cache, flags));
        } else if (clazz.equals(SerializedEvent.class)) {
            return clazz.cast(com_miratia_app_analytics_SerializedEventRealmProxy.copyOrUpdate(realm, (com_miratia_app_analytics_SerializedEventRealmProxy.SerializedEventColumnInfo) realm.getSchema().getColumnInfo(SerializedEvent.class), (SerializedEvent) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object without returning a managed copy, resolving its model class the same way
     * copyOrUpdate does.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The caller's cache map goes unchanged to the proxy, so several inserts sharing one map
        // also share whatever the proxy records in it.
        if (clazz.equals(SideloadedAnnotation.class)) {
            com_miratia_app_models_SideloadedAnnotationRealmProxy.insert(realm, (SideloadedAnnotation) object, cache);
        } else if (clazz.equals(PageMapping.class)) {
            com_miratia_app_models_PageMappingRealmProxy.insert(realm, (PageMapping) object, cache);
        } else if (clazz.equals(SideloadedResource.class)) {
            com_miratia_app_models_SideloadedResourceRealmProxy.insert(realm, (SideloadedResource) object, cache);
        } else if (clazz.equals(MiratiaResource.class)) {
            com_miratia_app_models_MiratiaResourceRealmProxy.insert(realm, (MiratiaResource) object, cache);
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            com_miratia_app_models_MiratiaAnnotationRealmProxy.insert(realm, (MiratiaAnnotation) object, cache);
        } else if (clazz.equals(SerializedEvent.class)) {
            com_miratia_app_analytics_SerializedEventRealmProxy.insert(realm, (SerializedEvent) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection by routing on its first element; an empty collection does
     * nothing, and all elements share one cache.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized from objects.size() and created even when the collection is empty, so
        // it is allocated before the emptiness check.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // Only the first element is examined to pick the class; no other element's class is
        // checked here.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is inserted alone here, and the iterator is left positioned at the
            // second element for the bulk call below.
            if (clazz.equals(SideloadedAnnotation.class)) {
                com_miratia_app_models_SideloadedAnnotationRealmProxy.insert(realm, (SideloadedAnnotation) object, cache);
            } else if (clazz.equals(PageMapping.class)) {
                com_miratia_app_models_PageMappingRealmProxy.insert(realm, (PageMapping) object, cache);
            } else if (clazz.equals(SideloadedResource.class)) {
                com_miratia_app_models_SideloadedResourceRealmProxy.insert(realm, (SideloadedResource) object, cache);
            } else if (clazz.equals(MiratiaResource.class)) {
                com_miratia_app_models_MiratiaResourceRealmProxy.insert(realm, (MiratiaResource) object, cache);
            } else if (clazz.equals(MiratiaAnnotation.class)) {
                com_miratia_app_models_MiratiaAnnotationRealmProxy.insert(realm, (MiratiaAnnotation) object, cache);
            } else if (clazz.equals(SerializedEvent.class)) {
                com_miratia_app_analytics_SerializedEventRealmProxy.insert(realm, (SerializedEvent) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // For a list of three PageMapping objects, the first goes through the single-object
            // insert above and the iterator then yields the second and third to the PageMapping
            // proxy's iterator-based insert.
            if (iterator.hasNext()) {
                // Routing treats subsequent objects as the same class
                if (clazz.equals(SideloadedAnnotation.class)) {
                    // The iterator and cache from the first insert are handed on, so the proxy
                    // consumes the remaining elements and shares the same cache.
                    com_miratia_app_models_SideloadedAnnotationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PageMapping.class)) {
                    com_miratia_app_models_PageMappingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SideloadedResource.class)) {
                    com_miratia_app_models_SideloadedResourceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MiratiaResource.class)) {
                    com_miratia_app_models_MiratiaResourceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MiratiaAnnotation.class)) {
                    com_miratia_app_models_MiratiaAnnotationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SerializedEvent.class)) {
                    com_miratia_app_analytics_SerializedEventRealmProxy.insert(realm, iterator, cache);
                } else {
                    // This branch can only be reached if the first chain also failed to match, and
                    // that chain has already thrown, so in practice it is never taken.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as insert, but the proxy's insertOrUpdate is called, so the caller's cache is
     * shared across the calls in the same way.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(SideloadedAnnotation.class)) {
            com_miratia_app_models_SideloadedAnnotationRealmProxy.insertOrUpdate(realm, (SideloadedAnnotation) obj, cache);
        } else if (clazz.equals(PageMapping.class)) {
            com_miratia_app_models_PageMappingRealmProxy.insertOrUpdate(realm, (PageMapping) obj, cache);
        } else if (clazz.equals(SideloadedResource.class)) {
            com_miratia_app_models_SideloadedResourceRealmProxy.insertOrUpdate(realm, (SideloadedResource) obj, cache);
        } else if (clazz.equals(MiratiaResource.class)) {
            com_miratia_app_models_MiratiaResourceRealmProxy.insertOrUpdate(realm, (MiratiaResource) obj, cache);
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            com_miratia_app_models_MiratiaAnnotationRealmProxy.insertOrUpdate(realm, (MiratiaAnnotation) obj, cache);
        } else if (clazz.equals(SerializedEvent.class)) {
            com_miratia_app_analytics_SerializedEventRealmProxy.insertOrUpdate(realm, (SerializedEvent) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same first-element routing as the collection insert, but every element goes through
     * insertOrUpdate; an empty collection does nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache for the whole batch, sized from the collection, so every element sees what
        // earlier elements recorded.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Only the first element is updated here; the remaining elements are reached through
            // the iterator below.
            if (clazz.equals(SideloadedAnnotation.class)) {
                com_miratia_app_models_SideloadedAnnotationRealmProxy.insertOrUpdate(realm, (SideloadedAnnotation) object, cache);
            } else if (clazz.equals(PageMapping.class)) {
                com_miratia_app_models_PageMappingRealmProxy.insertOrUpdate(realm, (PageMapping) object, cache);
            } else if (clazz.equals(SideloadedResource.class)) {
                com_miratia_app_models_SideloadedResourceRealmProxy.insertOrUpdate(realm, (SideloadedResource) object, cache);
            } else if (clazz.equals(MiratiaResource.class)) {
                com_miratia_app_models_MiratiaResourceRealmProxy.insertOrUpdate(realm, (MiratiaResource) object, cache);
            } else if (clazz.equals(MiratiaAnnotation.class)) {
                com_miratia_app_models_MiratiaAnnotationRealmProxy.insertOrUpdate(realm, (MiratiaAnnotation) object, cache);
            } else if (clazz.equals(SerializedEvent.class)) {
                com_miratia_app_analytics_SerializedEventRealmProxy.insertOrUpdate(realm, (SerializedEvent) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only true when the collection has at least two elements; for a single element the
            // first chain was all the work done.
            if (iterator.hasNext()) {
                // Routing treats subsequent objects as the same class
                if (clazz.equals(SideloadedAnnotation.class)) {
                    // The iterator already sits past the first element, so the proxy handles only
                    // the remaining ones, with the same cache.
                    com_miratia_app_models_SideloadedAnnotationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PageMapping.class)) {
                    com_miratia_app_models_PageMappingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SideloadedResource.class)) {
                    com_miratia_app_models_SideloadedResourceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MiratiaResource.class)) {
                    com_miratia_app_models_MiratiaResourceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MiratiaAnnotation.class)) {
                    com_miratia_app_models_MiratiaAnnotationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SerializedEvent.class)) {
                    com_miratia_app_analytics_SerializedEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the requested class from a JSONObject; the update flag is
     * passed straight to the proxy, and JSONException from parsing propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Here the class comes from the caller rather than from an object, so it is checked before
        // dispatch.
        checkClass(clazz);

        // clazz.cast turns the proxy's model-typed result into E without an unchecked cast; it
        // matches because the branch was chosen by clazz itself.
        if (clazz.equals(SideloadedAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedAnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PageMapping.class)) {
            return clazz.cast(com_miratia_app_models_PageMappingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SideloadedResource.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedResourceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MiratiaResource.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaResourceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaAnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SerializedEvent.class)) {
            return clazz.cast(com_miratia_app_analytics_SerializedEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of the requested class by reading from an android JsonReader; unlike the
     * JSONObject path there is no update flag, and IOException from the reader propagates.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // As with the JSON object path, the caller-supplied class is checked before any branch is
        // tried.
        checkClass(clazz);

        if (clazz.equals(SideloadedAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedAnnotationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PageMapping.class)) {
            return clazz.cast(com_miratia_app_models_PageMappingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SideloadedResource.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedResourceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MiratiaResource.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaResourceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaAnnotationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SerializedEvent.class)) {
            return clazz.cast(com_miratia_app_analytics_SerializedEventRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns an unmanaged copy of a realm object, copying nested objects down to maxDepth levels,
     * with the cache passed through to the proxy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(SideloadedAnnotation.class)) {
            // The 0 is the starting depth for the proxy's recursion, which is compared against
            // maxDepth; the cache is handed on as given.
            return clazz.cast(com_miratia_app_models_SideloadedAnnotationRealmProxy.createDetachedCopy((SideloadedAnnotation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PageMapping.class)) {
            return clazz.cast(com_miratia_app_models_PageMappingRealmProxy.createDetachedCopy((PageMapping) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SideloadedResource.class)) {
            return clazz.cast(com_miratia_app_models_SideloadedResourceRealmProxy.createDetachedCopy((SideloadedResource) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MiratiaResource.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaResourceRealmProxy.createDetachedCopy((MiratiaResource) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MiratiaAnnotation.class)) {
            return clazz.cast(com_miratia_app_models_MiratiaAnnotationRealmProxy.createDetachedCopy((MiratiaAnnotation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SerializedEvent.class)) {
            return clazz.cast(com_miratia_app_analytics_SerializedEventRealmProxy.createDetachedCopy((SerializedEvent) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns true; nothing in this class reads the value.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
