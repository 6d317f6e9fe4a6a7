/*
 * Holds the identifier of this installation, which InstallationInfoStore fills in.
 */
package li.netcat.proqr.net

@Suppress( "PropertyName" )
class InstallationInfo
{
	var installationId = ""
}
