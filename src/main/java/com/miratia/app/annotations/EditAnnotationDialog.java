/*
 * Declares a DialogFragment subclass that adds no fields or methods of its own.
 */
package com.miratia.app.annotations;

import androidx.fragment.app.DialogFragment;

public class EditAnnotationDialog extends DialogFragment {

}
