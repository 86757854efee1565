/*
 * Dialog that lists the reader's style settings plus an orientation choice, and stores changes in
 * the "viewerPreferences" SharedPreferences. onCreate opens those preferences and a
 * CompositeDisposable. onCreateView binds the layout and waits for the first readiness value from
 * ReaderActivity before running init. init gathers properties from the host's StyleProvider,
 * registers the dialog as each one's listener, appends an orientation ListStyleProperty and fills
 * the RecyclerView. Property changes are saved under the property's name. Orientation choices are
 * applied to the activity and saved under "orientation".
 */
package com.miratia.app.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.reader.ReaderActivity;
import com.miratia.app.reader.styling.ListStyleProperty;
import com.miratia.app.reader.styling.StyleProperty;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StylingDialog extends DialogFragment implements StyleProperty.StylePropertyListener {
    public static final String TAG = StylingDialog.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private StylingAdapter adapter;

    private CompositeDisposable compositeDisposable;

    private SharedPreferences mViewerPreferences;

    public static StylingDialog newInstance() {
        return new StylingDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MiratiaSettingsDialogDayStyle);

        // getActivity() must be attached here. The same private file holds "orientation" and each
        // property value keyed by the property's name.
        mViewerPreferences = this.getActivity().getSharedPreferences("viewerPreferences", Context.MODE_PRIVATE);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels a wait for readiness that is still pending, so init does not run
        // after the dialog is destroyed.
        compositeDisposable.dispose();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.styling_dialog, container, false);
        ButterKnife.bind(this, view);

        // The host must be a ReaderActivity here and a StylingActivity in init, or the casts throw
        // ClassCastException. firstElement makes init run at most once; if the stream completes
        // without a value, init never runs.
        Disposable disposable = ((ReaderActivity) getActivity()).isReady()
                .firstElement()
                .flatMapCompletable(reader -> init())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        compositeDisposable.add(disposable);
        return view;
    }

    private Completable init() {
        return Completable.fromAction(() -> {
            List<StyleProperty> styleProperties = new ArrayList<>();
            // Copied into a new list, so appending the orientation entry does not change the
            // provider's list.
            styleProperties.addAll((((StylingActivity) getActivity())).getStyleProvider().getStyleProperties());

            // -1 stands for automatic and is also the default when nothing has been saved.
            int orientation = mViewerPreferences.getInt("orientation", -1);

            // sensor is no different to automatic in UX
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                orientation = -1;
            }

            // Only provider properties get this listener. The orientation entry added afterwards
            // saves through setOrientation instead.
            for (StyleProperty styleProperty: styleProperties) {
                styleProperty.setListener(this);
            }
            // Each boolean marks the option whose value equals the saved orientation as current,
            // so a saved value other than these three marks none. The title "Orientation" must
            // stay one of those getTitle accepts.
            styleProperties.add(new ListStyleProperty("orientation", "Orientation")
                    .addOption(new ListStyleProperty.ListOption(getString(R.string.reader_settings_orientation_automatic), () -> setOrientation(-1)), orientation == -1)
                    .addOption(new ListStyleProperty.ListOption(getString(R.string.reader_settings_orientation_portrait), () -> setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)), orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .addOption(new ListStyleProperty.ListOption(getString(R.string.reader_settings_orientation_landscape),  () -> setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)), orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
            adapter = new StylingAdapter(styleProperties);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new StylingListDecorator(getResources().getDimension(R.dimen.page_annotations_intrapadding), ContextCompat.getColor(getContext(), R.color.miratia_mid_grey)));
            recyclerView.setAdapter(adapter);
        });

    }

    /**
     * Applies the orientation at once and stores it so that init can preselect it next time.
     * Automatic is stored as -1.
     */
    private void setOrientation(int orientation) {
        getActivity().setRequestedOrientation(orientation);
        mViewerPreferences.edit().putInt("orientation", orientation).apply();
    }

    @Override
    public void onPropertyChanged(String name, int value) {
        mViewerPreferences.edit().putInt(name, value).apply();
    }
}
