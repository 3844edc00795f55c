package com.zalnerix.todaytodo

/**
 * Base URL of the outside service [name], read in this one place: the system property
 * `dahaesseo.<name>.url`, else the environment variable `DAHAESSEO_<NAME>_URL`, else [default],
 * the address the app ships with. README lists the names.
 */
fun serviceUrl(name: String, default: String): String =
    System.getProperty("dahaesseo.$name.url")
        ?: System.getenv("DAHAESSEO_${name.uppercase()}_URL")
        ?: default
