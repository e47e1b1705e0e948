/*
 * An empty class with no state or behaviour.
 */
package com.taldera.atak.settings.deploy

class ActivateDeploymentPackViewModel {


}
