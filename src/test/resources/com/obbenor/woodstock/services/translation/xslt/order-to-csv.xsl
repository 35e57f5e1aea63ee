<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="sep" select="','"/>
  <xsl:template match="/order">
    <xsl:for-each select="line"><xsl:value-of select="@sku"/><xsl:value-of select="$sep"/><xsl:value-of select="@qty"/><xsl:text>&#10;</xsl:text></xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
