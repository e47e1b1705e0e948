// Stand-in for the host map app: the toolbar group a tool's button goes in.
package transapps.maps.plugin.tool;

public enum Group {
    GENERAL
}
