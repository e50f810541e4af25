/*
 * Interface through which a click on an image reports that image's position.
 */
package com.galvedex.urdu.poetry.on.photo.listener;

public interface ImageClickListener {

	public void clickOnImage(int position);
}
