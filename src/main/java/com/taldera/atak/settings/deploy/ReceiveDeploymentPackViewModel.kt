/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.taldera.atak.settings.deploy

class ReceiveDeploymentPackViewModel {
}
