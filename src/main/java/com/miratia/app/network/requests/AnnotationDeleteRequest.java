/*
 * Wraps one local annotation for a delete call. The constructor converts it to the API model
 * through createFrom. getAnnotations exposes the resulting list for serialization.
 */
package com.miratia.app.network.requests;

import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.network.models.MiratiaAPIAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * API model to delete an annotation
 */
public class AnnotationDeleteRequest {
	/**
	 * Starts with exactly the one annotation added by the constructor; the list itself is
	 * returned, so callers share it.
	 */
	private final List<MiratiaAPIAnnotation> annotations = new ArrayList<>();
	
	public AnnotationDeleteRequest(MiratiaAnnotation miratiaAnnotation) {
		annotations.add(createFrom(miratiaAnnotation));
	}
	
	/**
	 * Copies identity, position, note and sharing fields one by one. excerpt, emailTo and
	 * shareWith are never set here, so under the NON_NULL rule on the API model they are left out
	 * of the JSON. A new field on either model needs a matching line here and in the create/update
	 * builder.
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
		apiAnnotation.colour = annotation.getColour();
		apiAnnotation.publicFlag = annotation.getPublicFlag();
		apiAnnotation.sharingData = annotation.getSharingData();
		
		return apiAnnotation;
	}
	
	public List<MiratiaAPIAnnotation> getAnnotations() {
		return annotations;
	}
}
