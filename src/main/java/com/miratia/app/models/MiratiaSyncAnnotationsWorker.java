/*
 * A WorkManager job that sends every locally pending annotation change to the server. sync queues
 * the job to run once there is a network connection. createWork turns each pending annotation's
 * status into a create, update or delete call, and runs the matching local update after the server
 * accepts it. The result decides whether WorkManager retries.
 */
package com.miratia.app.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.miratia.app.ReaderApp;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.AnnotationDeleteRequest;
import com.miratia.app.network.requests.AnnotationRequest;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Sync all annotations
 */
public class MiratiaSyncAnnotationsWorker extends RxWorker {

    /**
     * Comes from the application's ReaderApp and supplies the annotations API used by all three
     * request builders.
     */
    private final NetworkComponent2 networkComponent;

    /**
     * Built once for each worker instance, from the context passed to the constructor.
     */
    private final MiratiaAnnotationRepository miratiaAnnotationRepository;

    public MiratiaSyncAnnotationsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
    ) {
        super(context, workerParams);
        networkComponent = ReaderApp.get(getApplicationContext()).getNetworkComponent();
        miratiaAnnotationRepository = new MiratiaAnnotationRepository(context);
    }

    /**
     * Needs a network connection. The unique name "BOOK_ANNOTATIONS_WORKER" is also used by
     * MiratiaSyncBookAnnotationsWorker. With KEEP, this request is dropped while either kind of
     * work is queued or running.
     */
    public static void sync(@NonNull Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The tag has the same value as the unique name used below.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MiratiaSyncAnnotationsWorker.class)
                .setConstraints(constraints)
                .addTag("BOOK_ANNOTATIONS_WORKER")
                .build();
        WorkManager instance = WorkManager.getInstance(context);

        instance.enqueueUniqueWork("BOOK_ANNOTATIONS_WORKER", ExistingWorkPolicy.KEEP, work);
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        // Uploads every pending annotation, one request at a time. A failure does not stop the
        // requests that follow it; errors are reported once all of them have run.
        return miratiaAnnotationRepository.getSyncPending()
            .flatMapCompletable(miratiaAnnotations -> {
                List<Completable> allWork = new ArrayList<>();

                for (MiratiaAnnotation annotation: miratiaAnnotations) {
                    // 1 = create, 2 = update, 3 = delete
                    switch (annotation.getStatus()) {
                        case 1:
                            allWork.add(createNote(miratiaAnnotationRepository, annotation));
                            break;
                        case 2:
                            allWork.add(updateNote(miratiaAnnotationRepository, annotation));
                            break;
                        case 3:
                            allWork.add(deleteNote(miratiaAnnotationRepository, annotation));
                            break;
                        default:
                            // Any status other than 1, 2 or 3 adds no request.
                            Timber.d("No sync action");
                            break;
                    }
                }

                // A concurrency of 1 runs the requests one at a time, in list order. Example: with
                // three pending rows where the second fails, the third still runs, and then the
                // error reaches onErrorReturn.
                return Completable.mergeDelayError(Flowable.fromIterable(allWork), 1);
            })
            // A network I/O error ends in a retry. Any other error (a request the server refuses,
            // say) ends the work as a success, so that it does not hold the unique name; rows still
            // pending are sent by the next sync.
            .andThen(Single.just(Result.success())).onErrorReturn(error ->
                    error instanceof IOException ? Result.retry() : Result.success());
    }

    /**
     * The local row is removed only after the server accepts the delete. If the call fails, the
     * row keeps status 3 and the next sync sends it again.
     */
    private Completable deleteNote(
        MiratiaAnnotationRepository miratiaAnnotationRepository,
        MiratiaAnnotation annotation
    ) {
        Timber.d("Generate delete note completable");
        AnnotationDeleteRequest deleteAnnotationRequest = new AnnotationDeleteRequest(annotation);
        return this.networkComponent.getAnnotationsAPI()
                .delete(deleteAnnotationRequest)
                .andThen(miratiaAnnotationRepository.deletePermanently(annotation));
    }

    /**
     * The row is marked synced only after the server accepts the update.
     */
    private Completable updateNote(
        MiratiaAnnotationRepository miratiaAnnotationRepository,
        MiratiaAnnotation annotation
    ) {
        Timber.d("Generate update note completable");
        AnnotationRequest updateAnnotationRequest = new AnnotationRequest(annotation);
        return this.networkComponent.getAnnotationsAPI()
                .update(updateAnnotationRequest)
                .andThen(miratiaAnnotationRepository.setSynced(annotation));
    }

    private Completable createNote(
        MiratiaAnnotationRepository miratiaAnnotationRepository,
        MiratiaAnnotation annotation
    ) {

        Timber.d("Generate create note completable");
        AnnotationRequest createAnnotationRequest = new AnnotationRequest(annotation);
        ((MiratiaAPIAnnotation) createAnnotationRequest.getAnnotations().get(0)).id = null;

        // The request's id was cleared just above, so the server assigns one. changePrimaryKey
        // then moves the local row to the id from the response.
        return this.networkComponent.getAnnotationsAPI()
                .create(createAnnotationRequest)
                .flatMapCompletable(response -> miratiaAnnotationRepository.changePrimaryKey(
                        annotation,
                        response.id
                ));
    }
}
