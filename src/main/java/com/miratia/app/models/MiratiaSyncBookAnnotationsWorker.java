package com.miratia.app.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.miratia.app.ReaderApp;
import com.miratia.app.models.queries.MiratiaBookWithIdQuery;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.AnnotationDeleteRequest;
import com.miratia.app.network.requests.AnnotationRequest;
import com.miratia.app.network.requests.GetAnnotationsRequest;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Download annotations and sync changes for a single book.
 */
public class MiratiaSyncBookAnnotationsWorker extends RxWorker {

    /**
     * Used as both tag and unique work name. MiratiaSyncAnnotationsWorker uses the same unique
     * name, so work of the two kinds runs one after another. A request made while one is pending
     * is appended after it.
     */
    public static final String BOOK_ANNOTATIONS_WORKER = "BOOK_ANNOTATIONS_WORKER";
    private final NetworkComponent2 networkComponent;

    private final MiratiaResourceRepository miratiaResourceRepository = new MiratiaResourceRepository();

    public MiratiaSyncBookAnnotationsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
    ) {
        super(context, workerParams);
        this.networkComponent = ReaderApp.get(getApplicationContext()).getNetworkComponent();
    }

    /**
     * Needs a network connection. The book id is also added as a tag, so callers can find the work
     * for one book.
     */
    public static void sync(@NonNull Context context, String miratiaResourceId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(MiratiaSyncBookAnnotationsWorker.class)
                        .setConstraints(constraints)
                        .setInputData(new Data.Builder()
                            .putString("id", miratiaResourceId)
                            .build()
                        )
                        .addTag(miratiaResourceId)
                        .addTag(BOOK_ANNOTATIONS_WORKER)
                        .build();

        WorkManager instance = WorkManager.getInstance(context);
        instance.enqueueUniqueWork(BOOK_ANNOTATIONS_WORKER, ExistingWorkPolicy.APPEND, request);
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        // A network I/O error ends in a retry. Any other error (no local book with this id, say)
        // ends the work as a success, since a failure would also fail the work appended after it;
        // rows still pending are sent by the next sync. Pending local changes are
        // uploaded before the download, so the server copy fetched afterwards already has them.
        String miratiaResourceId = getInputData().getString("id");
        return this.miratiaResourceRepository.get(new MiratiaBookWithIdQuery(miratiaResourceId))
                .flatMapCompletable(book -> {
                    MiratiaAnnotationRepository miratiaAnnotationRepository =
                            new MiratiaAnnotationRepository(getApplicationContext());

                    return Completable.concatArray(
                        syncAnnotations(miratiaAnnotationRepository),
                        getAnnotations(miratiaAnnotationRepository, miratiaResourceId)
                    );
                })
                .andThen(Single.just(Result.success())).onErrorReturn(error ->
                        error instanceof IOException ? Result.retry() : Result.success());
    }

    /**
     * Fetches this book's annotations from the server and stores them under the Miratia id.
     */
    private Completable getAnnotations(
        MiratiaAnnotationRepository miratiaAnnotationRepository,
        String miratiaResourceId
    ) {
        return this.networkComponent.getAnnotationsAPI()
                .get(new GetAnnotationsRequest(miratiaResourceId))
                .flatMapCompletable(miratiaAPIAnnotations -> miratiaAnnotationRepository.add(
                        miratiaAPIAnnotations,
                        miratiaResourceId
                ));
    }

    /**
     * getSyncPending is not given a book id, so this uploads pending annotations for all books,
     * not only this one.
     */
    private Completable syncAnnotations(MiratiaAnnotationRepository miratiaAnnotationRepository) {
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
                            Timber.d("No sync action");
                            break;
                    }
                }
                // A failed request does not stop the ones after it; the error comes at the end.
                return Completable.mergeDelayError(Flowable.fromIterable(allWork), 1);
            });
    }

    /**
     * The local row is removed only after the server confirms the delete.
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
     * The annotation is marked synced only after the server accepts the update.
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
        // The request's id is cleared on the next line so the server assigns one. The local
        // primary key is then replaced with the returned id.
        AnnotationRequest createAnnotationRequest = new AnnotationRequest(annotation);
        ((MiratiaAPIAnnotation) createAnnotationRequest.getAnnotations().get(0)).id = null;

        return this.networkComponent.getAnnotationsAPI()
                .create(createAnnotationRequest)
                .flatMapCompletable(response -> miratiaAnnotationRepository.changePrimaryKey(
                        annotation,
                        response.id
                ));
    }
}
