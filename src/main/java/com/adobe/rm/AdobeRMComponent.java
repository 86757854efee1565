/*
 * Dagger component that exposes the AdobeRM built by AdobeRMModule.
 */
package com.adobe.rm;

import dagger.Component;

@Component(modules = { AdobeRMModule.class })
public interface AdobeRMComponent {

    AdobeRM adobeRM();
}
