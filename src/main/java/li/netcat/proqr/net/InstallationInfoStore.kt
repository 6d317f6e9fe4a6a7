/*
 * Loads the installation identifier once, on first use of the object, from
 * installationInfo.properties in the app data directory. If that file is missing, is not a regular
 * file or can't be read, a random UUID is generated and written there, so later starts reuse it.
 * Any exception while reading or writing gives the identifier "UNKNOWN" instead, and that value is
 * not stored.
 */
package li.netcat.proqr.net

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties
import java.util.UUID

import li.netcat.proqr.util.EnvironmentUtils

object InstallationInfoStore
{
	val installationInfo = load()

	private fun load() : InstallationInfo
	{
		val installationInfoPropertiesFile = getInstallationInfoPropertiesFile()
		return try
		{
			if( installationInfoPropertiesFile.exists() && installationInfoPropertiesFile.isFile && installationInfoPropertiesFile.canRead() )
			{
				Properties().apply {
					FileInputStream( installationInfoPropertiesFile ).use { fis ->
						this.load( fis )
					}
				}.let( ::loadFromProperties )
			}
			else
			{
				InstallationInfo().apply {
					installationId = UUID.randomUUID().toString()
				}.also( ::storeInstallationInfo )
			}
		}
		catch( e : Exception )
		{
			InstallationInfo().apply {
				installationId = "UNKNOWN"
			}
		}
	}

	@Throws( IOException::class )
	private fun storeInstallationInfo( installationInfo: InstallationInfo )
	{
		val installationInfoPropertiesFile = getInstallationInfoPropertiesFile()
		val parentDir = installationInfoPropertiesFile.parentFile

		// If the directory can't be made, the FileOutputStream below throws, and load falls back
		// to "UNKNOWN".
		if( !parentDir.exists() )
		{
			parentDir.mkdirs()
		}

		installationInfo.let( ::storeToProperties ).also { prop ->
			FileOutputStream( installationInfoPropertiesFile ).use { fos ->
				prop.store( fos, null )
			}
		}
	}

	private fun loadFromProperties( prop : Properties ) : InstallationInfo
	{
		return InstallationInfo().apply {
			// A file that lacks this key keeps the default empty identifier.
			installationId = prop.getProperty( "installationId", installationId )
		}
	}

	private fun storeToProperties( settings : InstallationInfo ): Properties
	{
		return Properties().apply {
			setProperty( "installationId", settings.installationId )
		}
	}

	private fun getInstallationInfoPropertiesFile() : File
	{
		return File( EnvironmentUtils.appDataDir, "installationInfo.properties" )
	}
}
