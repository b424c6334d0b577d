// Stand-in for the wp3d parallax engine's scene description (com.wp3d.parallaxwallpaper.data.SceneMeta, not served):
// plain engine stand-in, called members only.
package com.wp3d.parallaxwallpaper.data;

public class SceneMeta {
}
