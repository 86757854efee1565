/*
 * Converts one local annotation into the API model for a create or update call and wraps it in a
 * one-element list. Unlike the delete variant, it also carries excerpt. It adds the email and
 * share targets only when they are non-empty.
 */
package com.miratia.app.network.requests;

import android.text.TextUtils;

import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.network.models.MiratiaAPIAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * API model to send new or updated annotations
 */
public class AnnotationRequest {
	
	/**
	 * Holds only the annotation added by the constructor, and is returned directly by
	 * getAnnotations.
	 */
	private final List<MiratiaAPIAnnotation> annotations = new ArrayList<>();
	
	public AnnotationRequest(MiratiaAnnotation miratiaAnnotation) {
		annotations.add(createFrom(miratiaAnnotation));
	}
	
	/**
	 * Copies fields in the same order as the delete request's builder, plus excerpt. Keep both
	 * builders in step when the API model changes.
	 */
	private MiratiaAPIAnnotation createFrom(MiratiaAnnotation annotation) {
		MiratiaAPIAnnotation apiAnnotation = new MiratiaAPIAnnotation();
		
		apiAnnotation.id = annotation.getId();
		apiAnnotation.version = annotation.getVersion();
		apiAnnotation.user = annotation.getUser();
		apiAnnotation.time = annotation.getTime();
		apiAnnotation.bookType = annotation.getBookType();
		apiAnnotation.book = annotation.getBook();
		apiAnnotation.page = annotation.getPage();
		apiAnnotation.startPos = annotation.getStartPos();
		apiAnnotation.endPos = annotation.getEndPos();
		apiAnnotation.startPosAdobe = annotation.getStartPosAdobe();
		apiAnnotation.endPosAdobe = annotation.getEndPosAdobe();
		apiAnnotation.startPosCfi = annotation.getStartPosCfi();
		apiAnnotation.endPosCfi = annotation.getEndPosCfi();
		apiAnnotation.rmsdkStartPosCfi = annotation.getRmsdkStartPosCfi();
		apiAnnotation.rmsdkEndPosCfi = annotation.getRmsdkEndPosCfi();
		apiAnnotation.noteText = annotation.getNoteText();
		apiAnnotation.noteType = annotation.getNoteType();
		apiAnnotation.excerpt = annotation.getExcerpt();
		apiAnnotation.colour = annotation.getColour();
		apiAnnotation.publicFlag = annotation.getPublicFlag();
		apiAnnotation.sharingData = annotation.getSharingData();

		// TextUtils.isEmpty treats null and "" alike. An empty address therefore leaves emailTo
		// null, and NON_NULL drops the key instead of sending an empty string.
		if (!TextUtils.isEmpty(annotation.getEmailTo())) {
			apiAnnotation.emailTo = annotation.getEmailTo();
		}

		// Same rule for shareWith: "" or null yields no shareWith key, while any other text is
		// sent as is.
		if (!TextUtils.isEmpty(annotation.getShareWith())) {
			apiAnnotation.shareWith = annotation.getShareWith();
		}
		
		return apiAnnotation;
	}

	public List<MiratiaAPIAnnotation> getAnnotations() {
		return annotations;
	}
}
