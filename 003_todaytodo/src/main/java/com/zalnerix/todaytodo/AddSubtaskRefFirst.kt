package com.zalnerix.todaytodo
